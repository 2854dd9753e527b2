/*
 * Tests the user's transit store on Robolectric through its public calls, casting to
 * TransitDatabase where a test needs the SQLite database or the lists of saved routes and
 * scheduled arrivals. The helpers stop and route build models with agency "ttc" and fixed
 * coordinates. The labels helper flattens a list of CommonModel rows into one string each, so a
 * single list equality checks the row order and the section headers between the rows. The
 * migration test closes the store, writes an old schema by hand and runs App.onCreate again.
 */
package com.mellavio.myttc.old.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mellavio.myttc.old.App;
import com.mellavio.myttc.old.RiderTestCase;
import com.mellavio.transitprediction.Database.Model.CommonModel;
import com.mellavio.transitprediction.Database.Model.Route;
import com.mellavio.transitprediction.Database.Model.Stop;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import transit.data.local.database.contract.TransitStore;

/** The user store, as App opens it at start. */
public class TransitDatabaseTest extends RiderTestCase {
    private final App app = (App) RuntimeEnvironment.getApplication();
    /**
     * Every test works on this instance, and the casts below need getInstance to return a
     * TransitDatabase.
     */
    private final TransitStore store = TransitDatabase.getInstance(app, App.USER_DB);

    /**
     * The code becomes the stop code and the title "Stop <code>". Tests pass towards either with
     * the route tag in front ("504 East") or without it ("East"), to check that the store drops
     * the tag.
     */
    private static Stop stop(String code, String stopId, String route, String towards) {
        return new Stop(0, stopId, "Stop " + code, "43.6", "-79.4", code, towards, route, 0, "ttc", 0, 0);
    }

    private static Route route(String tag) {
        return new Route(0, tag, "Route " + tag, "#DA251D", "#FFFFFF", "ttc", 0, 0, 0, false);
    }

    /**
     * A row gives its stop code if it holds a stop, else its route tag, else its text. Headers
     * such as "Stops" or "Footer" show up by their text.
     */
    private static List<String> labels(List<CommonModel> models) {
        List<String> labels = new ArrayList<>();
        for (CommonModel model : models) {
            labels.add(model.getStop() != null ? model.getStop().getStop_code()
                    : model.getRoute() != null ? model.getRoute().getTag() : model.getText());
        }
        return labels;
    }

    @Test
    public void newInstallHasTheTablesAndTheStoreServesOtherThreads() throws Exception {
        List<String> tables = new ArrayList<>();
        // Reads table names straight from sqlite_master, so the check covers the schema and not
        // the store's own methods.
        try (Cursor c = ((TransitDatabase) store).getReadableDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)) {
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
        }
        // Uses containsAll, so extra tables that the platform creates do not fail the test.
        assertTrue(tables.containsAll(List.of("favorites", "recent_stops", "routes", "recent_routes", "saved_address", "scheduled_arrival")));
        // migrateSchema failed on this new install; its transaction must not hold the store.
        assertEquals(0, Executors.newSingleThreadExecutor().submit(store::getRecentStops).get(5, TimeUnit.SECONDS).size());
    }

    @Test
    public void oldStoreIsMigratedWithItsRows() throws Exception {
        ((TransitDatabase) store).close();
        dropUserStore();
        app.deleteDatabase(App.USER_DB);
        // The old layout is tbl_favourite and tbl_recent with the same row in each: all text
        // columns and no agency column.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(App.USER_DB), null);
        for (String table : new String[]{"tbl_favourite", "tbl_recent"}) {
            old.execSQL("CREATE TABLE " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT, stopCode TEXT, route TEXT, direction TEXT, title TEXT, stopId TEXT, lat TEXT, lon TEXT)");
            old.execSQL("INSERT INTO " + table + " (stopCode, route, direction, title, stopId, lat, lon) VALUES ('14703', '504', 'East', 'King St West at Spadina Ave', '504-0-0', '43.6454', '-79.395')");
        }
        old.close();

        // Restarting App reopens the store, which has to find the old tables and carry their rows
        // over.
        app.onCreate();
        TransitStore migrated = TransitDatabase.getInstance(app, App.USER_DB);

        // Index 1, because index 0 of the favorites list is the "Stops" header.
        Stop favorite = migrated.getFavoritesList("").get(1).getStop();
        assertEquals("14703", favorite.getStop_code());
        assertEquals("504-0-0", favorite.getStop_id());
        // The old row had no agency, so the migration has to fill in "ttc".
        assertEquals("ttc", favorite.getAgency());
        assertEquals("14703", migrated.getRecentStops().get(0).getStop().getStop_code());
        // Both inserts succeeding shows that the migrated file also has the new routes and
        // scheduled_arrival tables.
        assertTrue(migrated.addRoute(route("504"), false));
        assertTrue(migrated.addScheduledArrival(stop("14703", "504-0-0", "504", "East")));
    }

    @Test
    public void favoritesAreAddedFoundRetitledReorderedAndRemoved() {
        Stop king = stop("14703", "504-0-0", "504", "504 East");
        Stop queen = stop("14481", "501-0-0", "501", "East");
        assertTrue(store.addFavorite(king, "504"));
        assertTrue(store.addFavorite(queen, "501"));
        // addFavorite changed the Stop object it was given, cutting the leading route tag from
        // "504 East".
        assertEquals("East", king.getTowards());
        assertTrue(store.isFavorite(king, "504"));
        // The route is part of the key, so the same stop under route 501 is not a favorite.
        assertFalse(store.isFavorite(king, "501"));
        // without a stop code the stop id finds it
        assertTrue(store.isFavorite(stop("", "504-0-0", "504", ""), "504"));

        // Only the name changes, and updateFavoriteTitle must store it for the matching favorite.
        king.setStop_name("King and Spadina");
        store.updateFavoriteTitle(king, "ttc");
        // A saved route and a scheduled arrival make the favorites list add their own sections
        // after the stops.
        store.addRoute(route("29"), false);
        store.addScheduledArrival(stop("15036", "29-1-0", "29", "South"));
        List<CommonModel> favorites = store.getFavoritesList("");
        // Layout: the "Stops" header, the stops in the order added, "Footer", the "Routes" header
        // with 29, then the "Full Schedule" header with stop 15036.
        assertEquals(List.of("Stops", "14703", "14481", "Footer", "Routes", "29", "Full Schedule", "15036"), labels(favorites));
        assertEquals("King and Spadina", favorites.get(1).getStop().getStop_name());

        // Passes the header and then the two stops swapped, so the new order follows the positions
        // in this list.
        store.updateFavoritesOrder(List.of(favorites.get(0), favorites.get(2), favorites.get(1)));
        assertEquals(List.of("Stops", "14481", "14703", "Footer"), labels(store.getFavoritesList("")).subList(0, 4));

        store.removeFavorite(king, "504");
        assertFalse(store.isFavorite(king, "504"));
        // favorites.get(2) still holds queen's row from before the reorder, so removing by its id
        // has to remove queen.
        store.removeFavoriteById(favorites.get(2).getStop().getId());
        assertFalse(store.isFavorite(queen, "501"));
    }

    @Test
    public void savedRoutesAreOrderedAndDeletedAndRecentRoutesKeepTheNewestFour() {
        assertTrue(store.addRoute(route("504"), false));
        // Adding the same tag again returns false instead of making a second row.
        assertFalse(store.addRoute(route("504"), false));
        store.addRoute(route("29"), false);
        // Lists saved routes only, without the "Routes" header that the favorites list adds.
        List<CommonModel> routes = ((TransitDatabase) store).getRouteModels("");
        assertEquals(List.of("504", "29"), labels(routes));
        // A header model at the front is accepted, and the route order comes from the positions of
        // the route rows after it.
        store.updateRouteOrder(List.of(new CommonModel("Routes", 4), routes.get(1), routes.get(0)));
        assertEquals(List.of("29", "504"), labels(((TransitDatabase) store).getRouteModels("")));
        // routes.get(0) is 504, taken before the reorder, so deleting it leaves only 29.
        store.deleteRoute(routes.get(0).getRoute().getId());
        assertEquals(List.of("29"), labels(((TransitDatabase) store).getRouteModels("")));

        // With no recent routes the result is null, not an empty list.
        assertNull(store.getRecentRoutes(""));
        for (String tag : new String[]{"1", "2", "501", "504", "29"}) {
            store.addRoute(route(tag), true);
        }
        assertFalse(store.addRoute(route("29"), true));
        // Five recent routes went in and the repeat of 29 returned false. The newest four stay,
        // newest first, so "1" is dropped.
        assertEquals(List.of("29", "504", "501", "2"), labels(store.getRecentRoutes("")));
    }

    @Test
    public void recentStopsHaveNoDuplicatesAndKeepTheNewestTen() {
        // Twelve distinct stops, coded 1000 to 1011, are added with towards "504 East".
        for (int i = 0; i < 12; i++) {
            store.insertRecentStop(stop(String.valueOf(1000 + i), "s" + i, "504", "504 East"));
        }
        // 1011 is added again, this time with towards "East".
        store.insertRecentStop(stop("1011", "s11", "504", "East"));
        List<String> recent = labels(store.getRecentStops());
        // Ten rows stay, 1011 down to 1002. The repeat did not add a row, and the oldest two were
        // dropped.
        assertEquals(10, recent.size());
        assertEquals(List.of("1011", "1010"), recent.subList(0, 2));
        // The kept 1011 row has towards "East", not the "504 East" it was first given.
        assertEquals("East", store.getRecentStops().get(0).getStop().getTowards());
    }

    @Test
    public void scheduledArrivalsAreAddedFoundReorderedAndDeleted() {
        Stop first = stop("14703", "504-0-0", "504", "East");
        Stop second = stop("14740", "504-0-1", "504", "East");
        store.addScheduledArrival(first);
        store.addScheduledArrival(second);
        assertTrue(store.hasScheduledArrival(first));
        // The route is part of the match, so the same code and stop id under route 501 is not
        // found.
        assertFalse(store.hasScheduledArrival(stop("14703", "504-0-0", "501", "East")));

        List<CommonModel> arrivals = ((TransitDatabase) store).getScheduledArrivals();
        // "Full Schedule" is a header row ahead of the arrivals.
        assertEquals(List.of("Full Schedule", "14703", "14740"), labels(arrivals));
        store.updateScheduledArrivalOrder(List.of(arrivals.get(0), arrivals.get(2), arrivals.get(1)));
        assertEquals(List.of("Full Schedule", "14740", "14703"), labels(((TransitDatabase) store).getScheduledArrivals()));

        store.deleteScheduledArrival(first);
        assertFalse(store.hasScheduledArrival(first));
        // arrivals.get(2) is 14740, taken before the reorder, so after this both arrivals are
        // gone.
        store.deleteScheduledArrivalById(arrivals.get(2).getStop().getId());
        assertEquals(0, ((TransitDatabase) store).getScheduledArrivals().size());
    }

    @Test
    public void savedAddressesHaveNoDuplicatesAndTypeTwentyTwoKeepsTheNewestTwenty() {
        assertTrue(store.addSavedAddress("1 Yonge St", 43.64, -79.37, 5));
        // The same address and type again returns false.
        assertFalse(store.addSavedAddress("1 Yonge St", 43.64, -79.37, 5));
        for (int i = 0; i < 25; i++) {
            // Adds 25 addresses of type 22, numbered 0 to 24.
            store.addSavedAddress(i + " Queen St", 43.65, -79.38, 22);
        }
        List<CommonModel> searched = store.getSavedAddresses(22, 22);
        assertEquals(20, searched.size());
        // Newest first, so 24, the last one added, leads.
        assertEquals("24 Queen St", searched.get(0).getSavedAddress().getAddress());
        // Counts the rows in the table itself, which shows that the oldest five were deleted and
        // not just left out of the query.
        try (Cursor c = ((TransitDatabase) store).getReadableDatabase().rawQuery("SELECT count(*) FROM saved_address WHERE type = 22", null)) {
            c.moveToFirst();
            assertEquals(20, c.getInt(0));
        }
        // Type 5 still has its one Yonge St row, so only type 22 was cut to twenty.
        assertEquals(1, store.getSavedAddresses(5, 22).size());
    }
}
