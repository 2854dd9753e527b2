/*
 * Run as a single JUnit test so that Robolectric hosts the app with a fixed screen, and drawn with
 * native graphics so that the PNG holds real pixels. It shares RiderTestCase.texts for the
 * printout but does not extend that class, so it starts the server itself.
 */
package com.mellavio.myttc.old;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.mellavio.myttc.old.Activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import server.TransitServer;

/**
 * Starts the app with Robolectric as its host, not a test: run only when asked, with
 * mvn test -Dtest=Launch -Dpage=N (0 Routes, 1 Stop number, 2 subway map, 3 downloadable map).
 * It starts the stand-in server, opens the page, writes the window to target/page-N.png and prints
 * the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Launch {
    @Test
    public void launch() throws Exception {
        // The server serves stubs/server directly, with no temporary copy, so those files are
        // served as they stand.
        TransitServer.start(8765, new File("stubs/server"));
        // With no page property, the Routes page is drawn.
        int page = Integer.parseInt(System.getProperty("page", "0"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.showPage(page);
        View window = activity.getWindow().getDecorView();
        // The bitmap matches the configured screen: 360 dp × 3 for xxhdpi gives 1080, and 640 dp ×
        // 3 gives 1920.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // Drawing again and again lets the views that load in the background, as the map does, show.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Measuring and laying out with EXACTLY makes the window fill the bitmap, whatever
            // size setup gave it.
            window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            window.layout(0, 0, 1080, 1920);
            window.draw(new Canvas(bitmap));
            Thread.sleep(40);
        }
        File png = new File("target/page-" + page + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Page " + page + " drawn to " + png + "; texts on screen:");
        for (String text : RiderTestCase.texts(window)) {
            // Newlines are replaced so that each text stays on one line of the printout.
            System.out.println("  " + text.replace('\n', ' '));
        }
    }
}
