/*
 * Checks the route page, RouteActivity opened for route 504: the stops of each direction, search,
 * a tapped stop's dialog and its entry among recent stops, and the timetable link.
 */
package com.mellavio.myttc.old.Fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Spinner;

import androidx.appcompat.widget.SearchView;

import com.mellavio.myttc.old.Activities.RouteActivity;
import com.mellavio.myttc.old.App;
import com.mellavio.myttc.old.R;
import com.mellavio.myttc.old.RiderTestCase;
import com.mellavio.myttc.old.database.TransitDatabase;
import com.mellavio.transitprediction.Database.Model.Stop;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** The Route page: RouteActivity with StopsFragment, as a tap on route 504 opens it. */
public class StopsFragmentTest extends RiderTestCase {
    private RouteActivity activity;

    @Before
    public void openRoute() {
        activity = Robolectric.buildActivity(RouteActivity.class, new Intent().putExtra("routeName", "504")).setup().get();
        // The East direction shows first, with three stops.
        waitFor(() -> rows(activity).size() == 3);
    }

    @Test
    public void eachDirectionListsItsStops() {
        assertEquals(List.of("King St West at Spadina Ave #14703  504 East", "King St West at Bay St #14740  504 East",
                "King St East at Church St #14777  504 East"), rows(activity));
        ((Spinner) activity.getActionBar().getCustomView()).setSelection(1);
        // Waits on the direction and not on the row count, as both directions may have the same
        // number of stops.
        waitFor(() -> rows(activity).get(0).endsWith("West"));
        assertEquals("King St East at Church St #14814  504 West", rows(activity).get(0));
    }

    @Test
    public void searchShowsTheMatchingStops() {
        SearchView search = (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.action_search).getActionView();
        // "bay" in lower case matches "Bay St", so the match ignores case.
        search.setQuery("bay", false);
        assertEquals(List.of("King St West at Bay St #14740  504 East"), rows(activity));
    }

    @Test
    public void aTappedStopOpensWithItsRouteAndDirectionAndIsRecent() {
        row(activity, 1).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("King St West at Bay St", shadowOf(dialog).getTitle());
        assertEquals("Stop #14740\nRoute 504 East", shadowOf(dialog).getMessage());
        // The tapped stop is kept in the user store with its route and direction, and is the first
        // of the recent stops.
        Stop recent = TransitDatabase.getInstance(activity, App.USER_DB).getRecentStops().get(0).getStop();
        assertEquals(List.of("14740", "504", "East"), List.of(recent.getStop_code(), recent.getRoute(), recent.getTowards()));
    }

    @Test
    public void theScheduleIconOpensTheTimetable() {
        // Clicks the icon on a row built by row, not on the list's own view.
        row(activity, 0).findViewById(R.id.imgScheduledTime).performClick();
        Intent timetable = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, timetable.getAction());
        assertEquals("https://www.ttc.ca/routes-and-schedules/504", timetable.getDataString());
    }
}
