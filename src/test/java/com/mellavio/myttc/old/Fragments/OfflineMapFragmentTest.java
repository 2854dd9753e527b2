/*
 * Checks the offline map pages: page 2 shows a map that ships with the app, while page 3 shows a
 * map from the app's images folder or, without one, a download button that needs storage
 * permission. A stored map counts as fresh for twelve months, and a stale map is still shown when
 * there is no network. The tests fake a stored map's age by setting the file's modification time,
 * and they run the download against the local server's copy of the map.
 */
package com.mellavio.myttc.old.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.mellavio.myttc.old.Activities.MainActivity;
import com.mellavio.myttc.old.R;
import com.mellavio.myttc.old.RiderTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;

public class OfflineMapFragmentTest extends RiderTestCase {
    /**
     * The file the page reads and downloads to; each test starts from a new install, so it is
     * absent unless storeMap writes it.
     */
    private final File map = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("images"), "ttc_streetcar_map.png");

    private static SubsamplingScaleImageView image(Activity activity) {
        return activity.findViewById(R.id.imageView);
    }

    /** Whether the page shows the map, rather than the download button. */
    private static boolean showsMap(Activity activity) {
        // All three views are checked, because during a download the progress bar is shown and
        // after a failure the button comes back.
        return image(activity).getVisibility() == View.VISIBLE && image(activity).hasImage()
                && activity.findViewById(R.id.btnDownload).getVisibility() != View.VISIBLE
                && activity.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE;
    }

    private void storeMap(int monthsOld) throws Exception {
        // Files.copy without REPLACE_EXISTING throws when the map is already there, which is why
        // the freshness test deletes it between its two calls.
        Files.copy(Path.of("stubs/server/maps/ttc_streetcar_map.png"), map.toPath());
        Calendar modified = Calendar.getInstance();
        // Going back by calendar months: from 15 March, storeMap(13) dates the file 15 February of
        // the year before.
        modified.add(Calendar.MONTH, -monthsOld);
        map.setLastModified(modified.getTimeInMillis());
    }

    @Test
    public void theSubwayPageShowsTheBundledMapUnderOfflineMaps() {
        // Page 2 needs no download, so its map shows at once.
        MainActivity activity = startPage(2);
        assertTrue(showsMap(activity));
        assertEquals("Offline Maps", ((TextView) activity.findViewById(R.id.txtToolbarTitle)).getText().toString());
    }

    @Test
    public void aGrantedTapDownloadsTheMapThroughTheWorkerAndShowsIt() throws Exception {
        // With the permission granted, the click goes straight to the download, with no request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = startPage(3);
        View download = activity.findViewById(R.id.btnDownload);
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        // The download runs off the main thread, so waitFor keeps polling until the page swaps the
        // button for the image.
        waitFor(() -> showsMap(activity));
        // The same byte count as the served file shows that the whole map was written.
        assertEquals(Files.size(Path.of("stubs/server/maps/ttc_streetcar_map.png")), map.length());
    }

    @Test
    public void aFailedDownloadBringsTheButtonBack() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // serverData is one folder shared by every test, so the map is only moved aside, which the
        // server then cannot find, and the finally block puts it back even when the wait times
        // out.
        Path served = serverData.resolve("maps/ttc_streetcar_map.png");
        Path aside = serverData.resolve("aside.png");
        Files.move(served, aside);
        try {
            MainActivity activity = startPage(3);
            activity.findViewById(R.id.btnDownload).performClick();
            waitFor(() -> activity.findViewById(R.id.btnDownload).getVisibility() == View.VISIBLE
                    && activity.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        } finally {
            Files.move(aside, served);
        }
    }

    @Test
    public void aDeniedPermissionToasts() {
        // No permission was granted, so the click must ask for it rather than download.
        MainActivity activity = startPage(3);
        activity.findViewById(R.id.btnDownload).performClick();
        // Robolectric records the permission request as a started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        // The result is handed straight to the page with request code 100 and a denial, the path
        // that ends in the toast.
        activity.getFragmentManager().findFragmentById(R.id.content).onRequestPermissionsResult(100,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.require_access_image), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStoredMapIsFreshForTwelveMonthsOrForAnyAgeOffline() throws Exception {
        // 11 months old is within twelve, so the stored map shows without a download.
        storeMap(11);
        assertTrue(showsMap(startPage(3)));
        map.delete();
        storeMap(13);
        MainActivity online = startPage(3);
        assertEquals(View.VISIBLE, online.findViewById(R.id.btnDownload).getVisibility());
        // A stale map online is hidden as INVISIBLE, not GONE, while the button offers a new
        // download.
        assertEquals(View.INVISIBLE, image(online).getVisibility());
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the same 13-month-old map is shown rather than a button that
        // could not work.
        shadowOf(network).setActiveNetworkInfo(null);
        assertTrue(showsMap(startPage(3)));
    }

    /** Whether the map is ready to show, after the window is drawn, as the view loads on drawing. */
    private static boolean ready(Activity activity) {
        // Bitmap.createBitmap throws on a zero width or height, so this only works once the window
        // has been laid out.
        View window = activity.getWindow().getDecorView();
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        return image(activity).isReady();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void recreationKeepsTheMapAndTheViewsState() {
        // A controller is kept, since recreate is only possible through it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().showPage(2);
        waitFor(() -> ready(controller.get()));
        SubsamplingScaleImageView before = image(controller.get());
        // Zooms in fully, centred on (300, 400), so the centre is a position the view can hold at
        // that scale.
        before.setScaleAndCenter(before.getMaxScale(), new PointF(300, 400));
        // Drawing once more applies the new scale and centre before they are read back.
        ready(controller.get());
        // 0.5 allows for rounding in the view's float arithmetic.
        assertEquals(300, before.getCenter().x, 0.5);
        // recreate destroys and rebuilds the activity as a configuration change would, so the map
        // and its centre must come back from saved state.
        controller.recreate();
        waitFor(() -> ready(controller.get()));
        assertTrue(showsMap(controller.get()));
        assertEquals(300, image(controller.get()).getCenter().x, 0.5);
    }
}
