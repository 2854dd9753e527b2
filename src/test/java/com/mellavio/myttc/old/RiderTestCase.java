/*
 * Base class of the page tests: before each test it makes sure one local server is running and
 * resets its versions.tsv, and after each test it drops the user store so the next App starts
 * empty. Its static helpers start pages, pump the main looper, simulate a pull and read list rows
 * and screen texts. Work off the main thread, network replies and downloads, only shows up through
 * waitFor, which alternates looper steps with real sleeps.
 */
package com.mellavio.myttc.old;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mellavio.myttc.old.Activities.MainActivity;
import com.mellavio.myttc.old.database.TransitDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.TransitServer;

/** Each test starts from a new install, with the stand-in server of stubs/ on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class RiderTestCase {
    /** The server's data folder: a copy of stubs/server, whose versions.tsv a test may rewrite. */
    protected static Path serverData;

    /** The next App's start opens a new user store, as on a new install. */
    @After
    public void dropUserStore() throws Exception {
        // The field is reached by name through reflection, so renaming TransitDatabase.instance
        // breaks every test here.
        Field instance = TransitDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A null receiver sets the static field, so the next getInstance must open a new store.
        instance.set(null, null);
    }

    @Before
    public void startServer() throws Exception {
        // A system property, which outlives each test, marks that the server already runs, so it
        // starts only once per run.
        String folder = System.getProperty("transit.server.data");
        if (folder == null) {
            // The server reads from a temporary copy so that tests may move and rewrite its files
            // without changing stubs/.
            Path copy = Files.createTempDirectory("transit-server");
            Files.createDirectories(copy.resolve("maps"));
            for (String file : new String[]{"stops.tsv", "versions.tsv", "maps/ttc_streetcar_map.png"}) {
                Files.copy(new File("stubs/server", file).toPath(), copy.resolve(file));
            }
            TransitServer.start(8765, copy.toFile());
            folder = copy.toString();
            System.setProperty("transit.server.data", folder);
        }
        serverData = Path.of(folder);
        // versions.tsv is restored before every test, so a row written by one test never reaches
        // the next.
        Files.copy(Path.of("stubs/server/versions.tsv"), serverData.resolve("versions.tsv"), StandardCopyOption.REPLACE_EXISTING);
    }

    /** MainActivity, started and resumed, showing the page. */
    protected static MainActivity startPage(int page) {
        // setup takes the activity through create, start and resume.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.showPage(page);
        idle();
        return activity;
    }

    /** Runs the main looper until the condition holds, for up to 500 rounds of about 30 ms. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int round = 0; round < 500; round++) {
            idle();
            // The condition is checked after each idle, so one that already holds returns after a
            // single round.
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // idle only runs the main looper, so this real sleep is what lets other threads
                // make progress.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Failing the test stops it from hanging when the condition never holds.
        throw new AssertionError("timed out");
    }

    /** Runs what the main looper has due within the next 20 ms, layout and drawing among it. */
    protected static void idle() {
        // idleFor moves the looper's clock forward 20 ms and runs what falls due, so posted delays
        // up to that long run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Pulls the page's list down, as a finger would. */
    protected static void pullDown(Activity activity) {
        View swipe = activity.findViewById(R.id.swipe_container);
        long now = SystemClock.uptimeMillis();
        // Each entry is an action and a y position: down at 10, a move to 200 and up at 200, so
        // the list is dragged 190 px down at x 50.
        for (float[] move : new float[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 200}}) {
            // The three events share one down time and one event time, so the drag has no
            // duration.
            swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, (int) move[0], 50, move[1], 0));
        }
    }

    /** The texts of each row of the page's list. */
    protected static List<String> rows(Activity activity) {
        ListView list = activity.findViewById(R.id.list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Texts within a row are joined with spaces and newlines flattened, so a multi-line
            // row compares as one string.
            rows.add(String.join(" ", texts(row(activity, i))).replace('\n', ' '));
        }
        return rows;
    }

    /** The row at the position, bound as the list shows it. */
    protected static View row(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.list);
        // A null convertView makes the adapter build a new view each time, so clicks reach that
        // view's listeners and not the view on screen.
        return list.getAdapter().getView(position, null, list);
    }

    /** The texts of the shown views under root. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        // Views that are INVISIBLE or GONE are skipped along with all their children.
        if (root.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty texts are left out, so placeholder views add nothing to a row.
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // Depth-first, in child order, so texts follow the layout's order.
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
