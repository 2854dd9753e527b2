/*
 * Checks the Routes page, page 0, against the fixture data of six routes: their order, opening a
 * route, the recent section that a pull adds, search, saving from a row's popup, the type filter
 * and the reload on request code 101. Each test begins from a new install, so the recent and saved
 * lists start empty.
 */
package com.mellavio.myttc.old.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.Toolbar;

import androidx.appcompat.widget.SearchView;

import com.mellavio.myttc.old.Activities.MainActivity;
import com.mellavio.myttc.old.Activities.RouteActivity;
import com.mellavio.myttc.old.App;
import com.mellavio.myttc.old.R;
import com.mellavio.myttc.old.RiderTestCase;
import com.mellavio.myttc.old.database.TransitDatabase;
import com.mellavio.transitprediction.Database.Model.CommonModel;
import com.mellavio.transitprediction.Database.TransitDb;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class RoutesFragmentTest extends RiderTestCase {
    private MainActivity activity;

    @Before
    public void openRoutes() {
        activity = startPage(0);
        // The list fills in the background, so the tests begin only once all six routes are shown.
        waitFor(() -> rows(activity).size() == 6);
    }

    private Menu menu() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    private Fragment page() {
        return activity.getFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * Robolectric does not show the popup, so the latest one is taken and its save item is handed
     * straight to its click listener.
     */
    private void saveFromPopup(int position) {
        row(activity, position).findViewById(R.id.popup_menu_route).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_save));
    }

    @Test
    public void aTappedRouteOpensAndAfterAPullComesOnTopUnderRecent() {
        // The routes come in the order the database gives them, not by number: 29 and 36 follow
        // 504.
        assertEquals(List.of("1 Yonge-University", "2 Bloor-Danforth", "501 Queen", "504 King", "29 Dufferin", "36 Finch West"), rows(activity));
        row(activity, 3).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(RouteActivity.class.getName(), opened.getComponent().getClassName());
        // Only the route number, taken from "504 King", goes to RouteActivity.
        assertEquals("504", opened.getStringExtra("routeName"));

        pullDown(activity);
        // Six routes plus a "Recent" header and the one route just opened makes 8 rows.
        waitFor(() -> rows(activity).size() == 8);
        // The recent section comes first, so the full list starts at the third row.
        assertEquals(List.of("Recent", "504 King", "1 Yonge-University"), rows(activity).subList(0, 3));
    }

    @Test
    public void aPullWhileTheRoutesCannotBeReadEmptiesTheListAndTheNextPullLoadsThem() {
        App app = (App) activity.getApplication();
        TransitDb transitDb = app.transitDb;
        // Only getRoutes fails, with the error the database gives when locked; the App field is
        // swapped so that the page's next load reads through this object.
        app.transitDb = new TransitDb(activity) {
            @Override
            public List<CommonModel> getRoutes() {
                throw new SQLiteException("locked");
            }
        };
        pullDown(activity);
        // The failed read leaves an empty list rather than ending the app.
        waitFor(() -> rows(activity).isEmpty());
        // The original database is put back, so the next pull must load all six again.
        app.transitDb = transitDb;
        pullDown(activity);
        waitFor(() -> rows(activity).size() == 6);
    }

    @Test
    public void searchShowsTheMatchingRoutes() {
        SearchView search = (SearchView) menu().findItem(R.id.action_search).getActionView();
        // The spaces around "King" are ignored, and only one route matches.
        search.setQuery(" King ", false);
        assertEquals(List.of("504 King"), rows(activity));
        // An empty query brings back the full list.
        search.setQuery("", false);
        assertEquals(6, rows(activity).size());
    }

    @Test
    public void savingFromTheRowPopupStoresToastsReloadsAndTracksOnce() {
        Fragment before = page();
        // Row 2 is "501 Queen", so its tag is what the store must hold afterwards.
        saveFromPopup(2);
        assertEquals(activity.getString(R.string.route_saved), ShadowToast.getTextOfLatestToast());
        // The tracker records exactly one event for the save.
        assertEquals(List.of("Function/Button/Route Saved"), ((App) activity.getApplication()).tracker.events);
        idle();
        // After the save, the page is replaced with a new fragment rather than refreshed in place.
        assertNotSame(before, page());
        TransitDatabase store = (TransitDatabase) TransitDatabase.getInstance(activity, App.USER_DB);
        assertEquals("501", store.getRouteModels("").get(0).getRoute().getTag());

        waitFor(() -> rows(activity).size() == 6);
        // A second save of the same route must neither toast again nor store a second row, so both
        // counts stay at 1.
        saveFromPopup(2);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(1, store.getRouteModels("").size());
    }

    @Test
    public void theFilterHidesTheBuses() {
        menu().performIdentifierAction(R.id.action_filter, 0);
        AlertDialog filter = ShadowAlertDialog.getLatestAlertDialog();
        // Lets the dialog finish showing before its list is clicked.
        idle();
        // Item 2 is toggled, and the four rail routes remain while the buses 29 and 36 drop out.
        shadowOf(filter).clickOnItem(2);
        filter.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows(activity).size() == 4);
        assertEquals(List.of("1 Yonge-University", "2 Bloor-Danforth", "501 Queen", "504 King"), rows(activity));
    }

    @Test
    public void aResultForRequest101ReloadsThePage() {
        Fragment before = page();
        // Request code 100 leaves the page as it is.
        before.onActivityResult(100, 0, null);
        idle();
        assertSame(before, page());
        // Request code 101 makes the activity replace the page.
        before.onActivityResult(101, 0, null);
        idle();
        assertNotSame(before, page());
    }
}
