/*
 * Reads the bundled transit data: routes, stops and each route's directions. The database file is
 * built once, on first open, by running the statements of the transit.sql asset, and later opens
 * reuse the file. Every stop query shares one join of stops, route_stops and routes and turns each
 * result row into a type 1 CommonModel. Routes become type 3 rows, leaving out any mode hidden in
 * the filter preferences.
 */
package com.mellavio.transitprediction.Database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mellavio.myttc.old.App;
import com.mellavio.myttc.old.Util.PrefKeys;
import com.mellavio.transitprediction.Database.Model.CommonModel;
import com.mellavio.transitprediction.Database.Model.Route;
import com.mellavio.transitprediction.Database.Model.Stop;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The on-device transit data of the local agency, made at its first open from assets/transit.sql. */
public class TransitDb extends SQLiteOpenHelper {
    /**
     * Gives one result row per stop per route direction. Columns are read by index in stops(), so
     * their order must match the constructor call there; the trailing space lets a WHERE or ORDER
     * BY clause be appended directly.
     */
    private static final String STOPS = "SELECT s.id, s.stop_id, s.title, s.lat, s.lon, s.code, rs.towards, rs.route, r.mode"
            + " FROM stops s JOIN route_stops rs ON rs.stop_id = s.stop_id JOIN routes r ON r.tag = rs.route ";
    private final Context context;

    public TransitDb(Context context) {
        // The version is fixed at 1, so onUpgrade is not called while it stays 1.
        super(context, "transit.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try (InputStream in = context.getAssets().open("transit.sql")) {
            // Statements are split at each semicolon, and blank pieces, such as the whitespace
            // after the last one, are skipped.
            for (String statement : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";")) {
                if (!statement.trim().isEmpty()) {
                    db.execSQL(statement);
                }
            }
        } catch (IOException e) {
            // SQLiteOpenHelper runs onCreate inside a transaction, so this exception rolls back
            // the partial schema and the next open tries again.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The routes, as type 3 rows, leaving out the modes that the filter hides. */
    public List<CommonModel> getRoutes() {
        List<CommonModel> routes = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT id, tag, title, color, opposite_color, mode FROM routes ORDER BY id", null)) {
            while (c.moveToNext()) {
                int mode = c.getInt(5);
                // For example, with Bus unchecked, mode 3 rows are skipped. The mode column may
                // hold only 0, 1 or 3, since hiddenModeKey throws for any other number.
                if (!PrefKeys.getBoolean(context, PrefKeys.hiddenModeKey(mode))) {
                    routes.add(new CommonModel(new Route(c.getInt(0), c.getString(1), c.getString(2), c.getString(3),
                            c.getString(4), App.LOCAL_AGENCY, mode, 0, 0, false), 3));
                }
            }
        }
        return routes;
    }

    public Stop getStopByCode(String code) {
        // A code may match several rows, one per route direction; the first one returned is used,
        // and no match gives null.
        List<CommonModel> stops = stops("WHERE s.code = ?", code);
        return stops.isEmpty() ? null : stops.get(0).getStop();
    }

    public List<CommonModel> getAll() {
        return stops("ORDER BY s.title, rs.route");
    }

    /** The towards texts of a route's directions. */
    public List<String> getDirections(String route) {
        List<String> directions = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT towards FROM route_stops WHERE route = ? GROUP BY towards ORDER BY min(rowid)", new String[]{route})) {
            while (c.moveToNext()) {
                directions.add(c.getString(0));
            }
        }
        return directions;
    }

    public List<CommonModel> getRouteStops(String route, String towards) {
        // seq orders the stops along the direction.
        return stops("WHERE rs.route = ? AND rs.towards = ? ORDER BY rs.seq", route, towards);
    }

    private List<CommonModel> stops(String where, String... args) {
        List<CommonModel> stops = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(STOPS + where, args)) {
            while (c.moveToNext()) {
                // Every stop gets LOCAL_AGENCY as its agency and 0 as its sort order and data
                // source.
                stops.add(new CommonModel(new Stop(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4),
                        c.getString(5), c.getString(6), c.getString(7), 0, App.LOCAL_AGENCY, c.getInt(8), 0), 1));
            }
        }
        return stops;
    }
}
