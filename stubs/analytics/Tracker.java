// Stand-in for an analytics service's tracker: it logs each event and keeps it. Nothing is sent.
package analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Tracker {
    public final List<String> events = new ArrayList<>();

    public void send(String category, String action, String label) {
        String event = category + "/" + action + "/" + label;
        Log.i("Tracker", event);
        events.add(event);
    }
}
