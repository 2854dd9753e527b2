/*
 * Static helpers shared by the screens: connectivity, toasts, opening a route screen, a stop
 * dialog, a web schedule or the store page, the route-mode filter and the update dialogs. The
 * filter stores one hidden flag per mode through PrefKeys. TransitDb.getRoutes reads those same
 * keys, so the dialog and the route list agree. The filter can reload MainActivity's Routes page
 * when it closes.
 */
package com.mellavio.myttc.old.Util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.mellavio.myttc.old.Activities.MainActivity;
import com.mellavio.myttc.old.Activities.RouteActivity;
import com.mellavio.myttc.old.App;
import com.mellavio.myttc.old.R;
import com.mellavio.myttc.old.database.TransitDatabase;
import com.mellavio.transitprediction.Database.Model.Route;
import com.mellavio.transitprediction.Database.Model.Stop;

import analytics.Tracker;

public class AppUtils {
    /**
     * Parallel to MODES: Subway is mode 1, Streetcar 0 and Bus 3. Each mode needs a HIDE_MODE key
     * in PrefKeys, or hiddenModeKey throws.
     */
    private static final String[] MODE_NAMES = {"Subway", "Streetcar", "Bus"};
    private static final int[] MODES = {1, 0, 3};

    public static String normalize(String text) {
        // Only trims surrounding whitespace; letter case is kept.
        return text.trim();
    }

    public static boolean isOnline(Context context) {
        // With no active network the result is null, which counts as offline.
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void openRoute(Activity activity, Route route) {
        // The tag travels as the extra that RouteActivity reads as the route to show.
        activity.startActivity(new Intent(activity, RouteActivity.class).putExtra("routeName", route.getTag()));
    }

    /** Records the stop among the recent stops and shows it. */
    public static void openStop(Activity activity, Stop stop) {
        // For example, code 1234, route 504 and towards East give "Stop #1234" and then "Route 504
        // East".
        String details = "Stop #" + stop.getStop_code() + "\nRoute " + stop.getRoute() + " " + stop.getTowards();
        TransitDatabase.getInstance(activity, App.USER_DB).insertRecentStop(stop);
        new AlertDialog.Builder(activity).setTitle(stop.getStop_name()).setMessage(details)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /** Opens the agency's web timetable of the stop's route. */
    public static void openSchedule(Activity activity, Stop stop) {
        // schedule_url is a format string whose one argument is the stop's route.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.schedule_url, stop.getRoute()))));
    }

    /** Lets the user pick the route modes to show; on OK, page 0 reloads when reload is true. */
    public static void showFilter(final Activity activity, final boolean reload) {
        // A box starts checked when its mode's hidden flag is false, which is the default, so
        // every mode shows on a first run.
        final boolean[] shown = new boolean[MODES.length];
        for (int i = 0; i < MODES.length; i++) {
            shown[i] = !PrefKeys.getBoolean(activity, PrefKeys.hiddenModeKey(MODES[i]));
        }
        new AlertDialog.Builder(activity).setTitle("Show routes")
                .setMultiChoiceItems(MODE_NAMES, shown, (dialog, which, checked) -> shown[which] = checked)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    for (int i = 0; i < MODES.length; i++) {
                        // Every mode is written, each hidden flag the inverse of its box; for
                        // example, unchecking Bus stores HIDE_MODE_3 as true, and getRoutes then
                        // skips mode 3 rows.
                        PrefKeys.putBoolean(activity, PrefKeys.hiddenModeKey(MODES[i]), !shown[i]);
                    }
                    // The cast requires a MainActivity whenever reload is true.
                    if (reload) {
                        ((MainActivity) activity).reloadPage(0);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    public static void trackEvent(Tracker tracker, String category, String action, String label) {
        tracker.send(category, action, label);
    }

    /** A dialog that cannot be dismissed; its Update opens the app's store page. */
    public static void showForceUpdateDialog(final Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle("Update required")
                .setMessage("This version is no longer supported. Please update the app.")
                .setCancelable(false).setPositiveButton("Update", null).show();
        // The listener goes on the button after show, because getButton needs a shown dialog and a
        // listener given to the builder would close the dialog after the tap. This way Update
        // leaves it open, and setCancelable(false) blocks back and outside taps.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view -> openStorePage(context));
    }

    public static void showNewVersionDialog(final Context context) {
        new AlertDialog.Builder(context).setTitle("New version")
                .setMessage("A new version of the app is available.")
                .setPositiveButton("Update", (dialog, which) -> openStorePage(context))
                .setNeutralButton("Don't ask again", (dialog, which) ->
                        PrefKeys.putBoolean(context, PrefKeys.PrefKey.NEW_VERSION_DIALOG, true))
                .setNegativeButton("Later", null).show();
    }

    private static void openStorePage(Context context) {
        // Opens this package's page in a store app through the market URI scheme.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
    }
}
