/*
 * Checks the Stop number page, page 1: a local stop number is looked up on the device and others
 * through the API, and both open a dialog titled with the stop's name. The SMS button is only
 * offered for the local agency, a pull reloads the list of stops, and on start the page checks the
 * server's versions.tsv row for a newer app. enter and search share one activity within a test,
 * starting page 1 on first use.
 */
package com.mellavio.myttc.old.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.mellavio.myttc.old.Activities.MainActivity;
import com.mellavio.myttc.old.App;
import com.mellavio.myttc.old.R;
import com.mellavio.myttc.old.RiderTestCase;
import com.mellavio.myttc.old.Util.PrefKeys;
import com.mellavio.myttc.old.Util.PrefKeys.PrefKey;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class StopNumberFragmentTest extends RiderTestCase {
    private MainActivity activity;

    private void enter(int agency, String stopNumber) {
        if (activity == null) {
            activity = startPage(1);
        }
        ((Spinner) activity.findViewById(R.id.spinnerAgency)).setSelection(agency);
        // Lets the spinner's selection listener run before the stop number is typed.
        idle();
        ((EditText) activity.findViewById(R.id.txtStopNumber)).setText(stopNumber);
    }

    private void search(int agency, String stopNumber) {
        enter(agency, stopNumber);
        activity.findViewById(R.id.fragment_stopnumber_btnStop).performClick();
    }

    private static String dialogTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no dialog was shown, so a test can assert that none appeared.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getTitle());
    }

    @Test
    public void aLocalStopNumberOpensTheStopFromTheDevice() {
        // The trailing space is trimmed, the stop is found in the local data, and the field is
        // cleared once the stop is shown.
        search(0, "14740 ");
        assertEquals("King St West at Bay St", dialogTitle());
        assertEquals("", ((EditText) activity.findViewById(R.id.txtStopNumber)).getText().toString());
    }

    @Test
    public void anEmptyOrUnknownStopNumberToasts() {
        search(0, "");
        assertEquals(activity.getString(R.string.Error_StopNumberRequired), ShadowToast.getTextOfLatestToast());
        // A well-formed number that no stop has gets a different toast from an empty field.
        search(0, "99999");
        assertEquals(activity.getString(R.string.no_stop_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anotherAgencysStopComesFromTheApiAndAMissToasts() {
        search(1, "1050");
        // The lookup goes through the API, so the dialog shows only after the reply arrives.
        waitFor(() -> "City Centre Transit Terminal".equals(dialogTitle()));
        search(1, "9770");
        waitFor(() -> activity.getString(R.string.no_stop_found).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void smsSendsTheLocalStopCodeAndIsHiddenForOtherAgencies() {
        enter(0, "14740");
        activity.findViewById(R.id.fragment_stopnumber_btnSMS).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        // The message is addressed to the number in the sms: URI, and its body is the typed stop
        // code.
        assertEquals("sms:898882", sms.getDataString());
        assertEquals("14740", sms.getStringExtra("sms_body"));
        enter(2, "");
        // For agency 2 the button becomes INVISIBLE and keeps its space in the layout.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.fragment_stopnumber_btnSMS).getVisibility());
    }

    @Test
    public void theStopListRefreshesOnAPull() {
        activity = startPage(1);
        // Waits for the 36 stops in the fixture data before changing the database.
        waitFor(() -> rows(activity).size() == 36);
        ((App) activity.getApplication()).transitDb.getWritableDatabase().execSQL(
                "INSERT INTO stops (stop_id, code, title, lat, lon) VALUES ('504-0-9', '14790', 'Adelaide St', '43.65', '-79.37')");
        ((App) activity.getApplication()).transitDb.getWritableDatabase().execSQL("INSERT INTO route_stops VALUES ('504', 'East', 9, '504-0-9')");
        pullDown(activity);
        waitFor(() -> rows(activity).size() == 37);
        // A row reads as the title, "#" and code, two spaces, then the route and direction.
        assertEquals("Adelaide St #14790  504 East", rows(activity).get(0));
    }

    @Test
    public void aNewerVersionShowsTheOptionalDialogAndStoresTheFlagAndTheNextCheck() throws Exception {
        // A row for this app with 95 and false describes a newer, optional version.
        Files.writeString(serverData.resolve("versions.tsv"), "Transit\t95\tfalse\t0\n");
        activity = startPage(1);
        waitFor(() -> PrefKeys.getBoolean(activity, PrefKey.NEW_VERSION_AVAILABLE));
        assertEquals("New version", dialogTitle());
        // The next check is set to three days ahead, within one minute of the time the test reads.
        long nextCheck = PrefKeys.getLong(activity, PrefKey.VERSION_CHECK_DATE) - new Date().getTime();
        assertTrue(Math.abs(nextCheck - TimeUnit.DAYS.toMillis(3)) < TimeUnit.MINUTES.toMillis(1));
        // The neutral button stores that the dialog was seen, and the update stays optional.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(PrefKeys.getBoolean(activity, PrefKey.NEW_VERSION_DIALOG));
        assertFalse(PrefKeys.getBoolean(activity, PrefKey.FORCE_UPDATE));
    }

    @Test
    public void aForcedVersionIsStoredAndShownOnceTheCheckDateHasPassed() throws Exception {
        // The row with 96, true and 91 describes a forced update.
        Files.writeString(serverData.resolve("versions.tsv"), "Transit\t96\ttrue\t91\n");
        activity = startPage(1);
        waitFor(() -> PrefKeys.getBoolean(activity, PrefKey.FORCE_UPDATE));
        // A forced version sets FORCE_UPDATE instead of NEW_VERSION_AVAILABLE.
        assertFalse(PrefKeys.getBoolean(activity, PrefKey.NEW_VERSION_AVAILABLE));

        activity.showPage(1);
        idle();
        // The check date still lies ahead, so showing the page again raises no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Moving the check date one second into the past makes the next showing raise the forced
        // dialog.
        PrefKeys.putLong(activity, PrefKey.VERSION_CHECK_DATE, new Date().getTime() - 1000);
        activity.showPage(1);
        idle();
        AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update required", dialogTitle());
        assertFalse(shadowOf(forced).isCancelable());
        forced.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button opens the store listing, and the dialog stays open, so the user
        // cannot get past it.
        assertTrue(forced.isShowing());
        assertEquals("market://details?id=com.mellavio.myttc.old", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
