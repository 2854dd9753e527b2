/*
 * Stores a transit app's saved data in one SQLite database: favourite stops, recent stops, saved
 * and recent routes, scheduled arrivals and saved addresses. One shared helper from getInstance
 * serves every read and write, and each method fetches the readable or writable database from it
 * as it needs. Some add methods first check for a matching row, and the favourite, route and
 * scheduled-arrival writers place the new row at one past the current largest sort_order. Readers
 * turn rows back into Stop, Route or SavedAddress objects wrapped in CommonModel items tagged with
 * a numeric type, and the recent lists are trimmed to a fixed size as they are read. Tables come
 * from createTables, from migrateSchema converting the old tbl_favourite and tbl_recent layout, or
 * from CREATE statements run when a read fails, not from onCreate.
 */
package com.mellavio.myttc.old.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mellavio.myttc.old.Util.AppUtils;
import com.mellavio.transitprediction.Database.Model.CommonModel;
import com.mellavio.transitprediction.Database.Model.Route;
import com.mellavio.transitprediction.Database.Model.Stop;
import com.mellavio.transitprediction.Model.SavedAddress;

import transit.data.local.database.contract.TransitStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements TransitStore on an SQLiteOpenHelper fixed at schema version 1. Because onCreate and
 * onUpgrade do nothing, the schema is managed only by the explicit methods below.
 */
public class TransitDatabase extends SQLiteOpenHelper implements TransitStore {

    /**
     * Set by the first getInstance call and never replaced, so later calls get this helper
     * whatever context or name they pass.
     */
    private static TransitDatabase instance;

    /**
     * Public, so code can still build helpers beside the shared one; the cursor factory is always
     * null and the version always 1.
     */
    public TransitDatabase(Context context, String db_name) {
        super(context, db_name, null, 1);
    }

    /**
     * Synchronized so two threads racing on the first call can't each build a helper. Only the
     * first call's arguments count: getInstance(ctx, "a") followed by getInstance(ctx, "b")
     * returns the helper for "a" both times.
     */
    public static synchronized TransitStore getInstance(Context context, String db_name) {

        if (instance == null) {
            instance = new TransitDatabase(context, db_name);
        }
        return instance;
    }

    /**
     * Left empty, so a newly created database file holds no tables until createTables or
     * migrateSchema runs.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * Nothing to do, since the version never leaves 1 and schema changes go through migrateSchema
     * and the on-demand CREATE statements.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void migrateSchema() {
        // Run once against the old tbl_favourite and tbl_recent tables. Any failing statement,
        // such as a rename of a table that is already gone, lands in the empty catch, and the
        // transaction ends in every case, rolling back what ran before it.
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.beginTransaction();

            //Rename tables from old schema
            db.execSQL("ALTER TABLE tbl_favourite RENAME TO favorites");
            // The four added columns start out NULL on every moved row; the update further down
            // fills them.
            db.execSQL("ALTER TABLE favorites ADD COLUMN sort_order INTEGER");
            db.execSQL("ALTER TABLE favorites ADD COLUMN agency TEXT");
            db.execSQL("ALTER TABLE favorites ADD COLUMN mode INTEGER");
            db.execSQL("ALTER TABLE favorites ADD COLUMN source INTEGER");
            // Both right-hand sides read the row as it was before the update, so this one
            // statement swaps the two columns, matching the crosswise mapping in stopToValues and
            // stopFromCursor.
            db.execSQL("update favorites set stopCode = stopId , stopId = stopCode");

            // recent_stops gets the same rename, the same four columns and the same column swap as
            // favorites.
            db.execSQL("ALTER TABLE tbl_recent RENAME TO recent_stops");
            db.execSQL("ALTER TABLE recent_stops ADD COLUMN sort_order INTEGER");
            db.execSQL("ALTER TABLE recent_stops ADD COLUMN agency TEXT");
            db.execSQL("ALTER TABLE recent_stops ADD COLUMN mode INTEGER");
            db.execSQL("ALTER TABLE recent_stops ADD COLUMN source INTEGER");
            db.execSQL("update recent_stops set stopCode = stopId , stopId = stopCode");

            // Gives every migrated row the same order, agency, mode and source, because the old
            // tables had no columns for them.
            db.execSQL("Update favorites set sort_order = 0, agency = 'ttc' , mode = 3, source = 0");
            db.execSQL("Update recent_stops    set sort_order = 0, agency = 'ttc' , mode = 3, source = 0");
            //Create routes table
            db.execSQL("CREATE TABLE routes (id INTEGER PRIMARY KEY, tag TEXT, title TEXT, color TEXT, opposite_color TEXT, agency TEXT,mode INTEGER, source INTEGER,sort_order INTEGER)");
            //Create scheduled_arrival table
            db.execSQL("CREATE TABLE scheduled_arrival (id INTEGER PRIMARY KEY, tag TEXT, title TEXT, lat TEXT, lon TEXT,stopid TEXT," +
                    "towards TEXT, route TEXT, sort_order INTEGER, agency TEXT,mode INTEGER, source INTEGER)");
            // Reached only when every statement above succeeded, so the migration commits as a
            // whole or not at all.
            db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }
    }

    /**
     * Can run repeatedly, since every statement uses IF NOT EXISTS and leaves existing tables and
     * rows alone. There is no transaction: a failing statement skips the ones after it, its
     * exception is swallowed, and tables created before it remain.
     */
    @Override
    public void createTables() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            //Create favourites table
            db.execSQL("CREATE TABLE IF NOT EXISTS favorites (id INTEGER PRIMARY KEY AUTOINCREMENT,stopCode TEXT, route TEXT, " +
                    "direction TEXT,title TEXT,stopId TEXT,lat TEXT,lon TEXT, sort_order INTEGER, agency TEXT, mode INTEGER, source INTEGER);");
            //Create recent stops table
            db.execSQL("CREATE TABLE  IF NOT EXISTS recent_stops (id INTEGER PRIMARY KEY AUTOINCREMENT,stopCode TEXT,route TEXT ," +
                    "direction TEXT,title TEXT,stopId TEXT,lat TEXT,lon TEXT,  sort_order INTEGER, agency TEXT, mode INTEGER, source INTEGER);");
            //Create routes table
            db.execSQL("CREATE TABLE IF NOT EXISTS routes (id INTEGER PRIMARY KEY, tag TEXT, title TEXT, color TEXT, " +
                    "opposite_color TEXT, agency TEXT,mode INTEGER, source INTEGER,sort_order INTEGER);");
            //Create recent routes table
            db.execSQL("CREATE TABLE IF NOT EXISTS recent_routes (id INTEGER PRIMARY KEY, tag TEXT, title TEXT, color TEXT, " +
                    "opposite_color TEXT, agency TEXT,mode INTEGER, source INTEGER,sort_order INTEGER);");
            // Create Saved Address table
            db.execSQL("CREATE TABLE IF NOT EXISTS saved_address (id INTEGER PRIMARY KEY, type INTEGER, address TEXT, lat TEXT, lon TEXT);");

            //Create scheduled_arrival table
            db.execSQL("CREATE TABLE IF NOT EXISTS scheduled_arrival (id INTEGER PRIMARY KEY, tag TEXT, title TEXT, lat TEXT, lon TEXT,stopid TEXT," +
                    "towards TEXT, route TEXT, sort_order INTEGER, agency TEXT,mode INTEGER, source INTEGER);");
        } catch (Exception e) {

        }
    }

    /**
     * Appends a favourite after all existing ones. Before the insert the stop's towards text is
     * rewritten in place: with route "504" and towards "504 King", the replace leaves " King",
     * which AppUtils.normalize then processes. A null towards becomes "".
     */
    @Override
    public boolean addFavorite(Stop stop, String route) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            //first ensure that the direction doesn't contain the route id
            if (stop.getTowards() == null)
                stop.setTowards("");
            else {
                stop.setTowards(AppUtils.normalize(stop.getTowards().replace(stop.getRoute(), "")));
            }
            db.beginTransaction();
            ContentValues values = stopToValues(stop);
            // max() over an empty table is NULL, which getInt reads as 0, so the first favourite
            // gets order 1; with orders 1, 2 and 4 present the new row gets 5.
            Cursor cursor = db.rawQuery("select max(sort_order) from favorites", null);
            cursor.moveToNext();
            int maxOrder = cursor.getInt(0);
            cursor.close();
            values.put("sort_order", (1 + maxOrder));
            // insert signals failure by returning -1 rather than throwing, so the method still
            // reports true in that case.
            db.insert("favorites", null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * Adds a route to routes, or to recent_routes when isRecent, unless that table already has a
     * row with the same agency and tag. Returns false on such a duplicate or on any exception.
     */
    @Override
    public boolean addRoute(Route route, boolean isRecent) {
        try {
            String db_table = "routes";
            // migrateSchema never creates recent_routes, so it is created here before the count
            // query reads it.
            if (isRecent) {
                db_table = "recent_routes";

                //Create recent routes table
                getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS recent_routes (id INTEGER PRIMARY KEY, tag TEXT, title TEXT, color TEXT, " +
                        "opposite_color TEXT, agency TEXT,mode INTEGER, source INTEGER,sort_order INTEGER);");
            }
            Cursor cursor1 = this.getReadableDatabase().rawQuery("select count(*) from " + db_table + " where agency=? and tag=?", new String[]{route.getAgency(), route.getTag()});
            cursor1.moveToNext();
            int routeCount = cursor1.getInt(0);
            cursor1.close();
            if (routeCount == 0) {
                Cursor c1;
                // Recent routes take one past the largest recent_routes order. Other routes take
                // one past the largest order in routes. With rows ordered 1, 2 and 5, the new
                // route gets 6.
                if (isRecent)
                    c1 = getReadableDatabase().rawQuery("select max(sort_order) from recent_routes", null);
                else
                    c1 = getReadableDatabase().rawQuery("select max(sort_order) from routes", null);
                c1.moveToNext();
                int order = c1.getInt(0);
                c1.close();
                // The insert goes through rawQuery with bound arguments and only executes when
                // moveToNext steps the cursor. mode and source are bound as text; the INTEGER
                // column affinity stores them as numbers.
                Cursor cursor = this.getWritableDatabase().rawQuery("insert into " + db_table + " (tag,title,color,opposite_color,agency,mode,source,sort_order) values (?,?,?,?,?,?,?,?)",
                        new String[]{route.getTag(), route.getTitle(), route.getColor(), route.getOpposite_color(), route.getAgency(), String.valueOf(route.getRoute_type()), String.valueOf(route.getDatasource()), String.valueOf(order + 1)});
                cursor.moveToNext();
                cursor.close();
                return true;
            } else
                return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Stores an address under a numeric type unless the same address text already exists for that
     * type; a duplicate returns false and leaves the old row as it is.
     */
    @Override
    public boolean addSavedAddress(String address, double lat, double lon, int type) {
        try {
            // type is an int, so concatenating it only adds a numeric literal; the address itself
            // is bound.
            Cursor cursor1 = this.getReadableDatabase().rawQuery("select count(*) from saved_address where address=? and type=" + String.valueOf(type), new String[]{address});
            cursor1.moveToNext();
            int addressCount = cursor1.getInt(0);
            cursor1.close();
            if (addressCount == 0) {
                Cursor cursor = this.getWritableDatabase().rawQuery("insert into saved_address (type,address,lat,lon) values (?,?,?,?)", new String[]{String.valueOf(type), address, String.valueOf(lat), String.valueOf(lon)});
                cursor.moveToNext();
                cursor.close();
                // addresses of type 22 are capped to the 20 newest
                if (type == 22) {
                    // Example: with 20 rows of this type present, inserting a 21st removes the row
                    // with the smallest id.
                    getWritableDatabase().execSQL("DELETE FROM saved_address WHERE type = " + String.valueOf(type) + " and id NOT IN ( SELECT id FROM saved_address where type = " + String.valueOf(type) + "  ORDER BY id DESC LIMIT 20)");
                }
                return true;
            } else
                return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Appends a scheduled arrival at one past the highest sort_order, without checking for an
     * existing row. The stop id goes into tag and the stop code into stopid, which is what
     * hasScheduledArrival and deleteScheduledArrival look up.
     */
    @Override
    public boolean addScheduledArrival(Stop stop) {
        try {
            Cursor c1 = this.getReadableDatabase().rawQuery("select max(sort_order) from scheduled_arrival", null);
            c1.moveToNext();
            int order = c1.getInt(0);
            c1.close();
            int newOrder = order + 1;
            // rawQuery throws on a null bind argument, so a null towards or stop code becomes ""
            // first, and the stop object is changed in place.
            if (stop.getTowards() == null)
                stop.setTowards("");
            if (stop.getStop_code() == null)
                stop.setStop_code("");
            Cursor cursor = this.getWritableDatabase().rawQuery("insert into scheduled_arrival (tag,title,lat,lon,stopid,towards,route,sort_order,agency,mode,source) values (?,?,?,?,?,?,?,?,?,?,?)",
                    new String[]{stop.getStop_id(), stop.getTitle(), String.valueOf(stop.getStop_lat()), String.valueOf(stop.getStop_lon()), stop.getStop_code(), stop.getTowards(), stop.getRoute(), "" + newOrder, stop.getAgency(), String.valueOf(stop.getRouteType()), String.valueOf(stop.getDataSource())});
            cursor.moveToNext();
            cursor.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sets the title on favourites whose stopCode column holds the stop id and whose agency equals
     * the stop's agency. Returns true even when no row matched.
     */
    @Override
    public boolean updateFavoriteTitle(Stop stop, String agency) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("title", stop.getStop_name());
            db.update("favorites", values, "stopCode=? AND agency = ?", new String[]{stop.getStop_id(), stop.getAgency()});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            return false;
        } finally {
            db.endTransaction();
        }

        return true;

    }

    /**
     * Deletes one row from routes by id and leaves recent_routes alone. The delete runs when
     * moveToNext steps the cursor; an id with no row still returns true.
     */
    @Override
    public boolean deleteRoute(int routeId) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            Cursor cursor = db.rawQuery("delete from routes where id=" + String.valueOf(routeId), null);
            cursor.moveToNext();
            cursor.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Matching follows the crosswise storage: a non-empty stop code is compared with the stopid
     * column, otherwise the stop id with the stopCode column, and both need the given route and
     * the stop's agency. SQLite column names ignore case, so stopid is the stopId column.
     */
    @Override
    public boolean removeFavorite(Stop stop, String route) {

        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.beginTransaction();
            if (stop.getStop_code() != null && stop.getStop_code().length() > 0) {

                db.delete("favorites", "stopid=? AND route=? AND agency = ?", new String[]{stop.getStop_code(), route, stop.getAgency()});
            } else {

                db.delete("favorites", "stopCode=? AND route=? AND agency = ?", new String[]{stop.getStop_id(), route, stop.getAgency()});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            return false;
        } finally {
            db.endTransaction();
        }

        return true;
    }

    /**
     * All four values must equal what addScheduledArrival wrote, stop code in stopid and stop id
     * in tag. A null among them makes rawQuery throw, and the method returns false.
     */
    @Override
    public boolean deleteScheduledArrival(Stop stop) {
        try {
            Cursor cursor = this.getWritableDatabase().rawQuery("delete from scheduled_arrival where stopid=? and route=? and tag=? and agency=?", new String[]{stop.getStop_code(), stop.getRoute(), stop.getStop_id(), stop.getAgency()});
            cursor.moveToNext();
            cursor.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Removes by primary key; returns true whether or not a row had that id.
     */
    @Override
    public boolean deleteScheduledArrivalById(int id) {
        try {
            Cursor cursor = this.getWritableDatabase().rawQuery("delete from scheduled_arrival where id=" + String.valueOf(id), null);
            cursor.moveToNext();
            cursor.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Adds a stop to recent_stops unless a row with the same stop key, route and agency exists.
     * Every failure is swallowed, so callers get no signal.
     */
    @Override
    public void insertRecentStop(Stop stop) {

        SQLiteDatabase db = this.getWritableDatabase();
        try {
            Cursor cursor;
            // Same key choice as removeFavorite and isFavorite: a non-empty stop code is looked up
            // in stopid, otherwise the stop id in stopCode.
            if (stop.getStop_code() != null && stop.getStop_code().length() > 0) {

                cursor = db.query("recent_stops", new String[]{"id"}, "stopid=? and route=? and agency=?", new String[]{stop.getStop_code(), stop.getRoute(), stop.getAgency()}, null, null, null, null);
            } else {
                cursor = db.query("recent_stops", new String[]{"id"}, "stopCode=? and route=? and agency=?", new String[]{stop.getStop_id(), stop.getRoute(), stop.getAgency()}, null, null, null, null);
            }
            if (cursor.getCount() > 0) {    // already exists
                cursor.close();
                return;
            } else {
                cursor.close();
            }
            try {
                if (stop.getStop_code() == null) {
                    stop.setStop_code("");
                }
                if (stop.getTowards() == null) {
                    stop.setTowards("");
                }

                if (stop.getTowards() != null)
                    stop.setTowards(AppUtils.normalize(stop.getTowards().replace(stop.getRoute(), "")));
                else {
                    stop.setTowards("");
                }

                db.beginTransaction();
                ContentValues values = stopToValues(stop);
                // Every recent stop gets order 0; getRecentStops sorts by id instead, so insertion
                // order decides the list.
                values.put("sort_order", 0);

                // Inserting Row
                db.insert("recent_stops", null, values);
                db.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                db.endTransaction();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Returns recent routes highest sort_order first, trimming the table to four rows on every
     * call. Any exception also returns null.
     */
    @Override
    public List<CommonModel> getRecentRoutes(String title) {
        try {
            // Created on demand, as in addRoute, because migrated databases lack this table.
            getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS recent_routes (id INTEGER PRIMARY KEY, tag TEXT, title TEXT, color TEXT, " +
                    "opposite_color TEXT, agency TEXT,mode INTEGER, source INTEGER,sort_order INTEGER);");
            List<CommonModel> models = new ArrayList<>();
            String query = "select * from " + "recent_routes";
            query = query + " ORDER BY sort_order DESC";

            Cursor c = this.getReadableDatabase().rawQuery(query, null);

            // keep only the 4 newest recent routes
            if (c.getCount() > 4) {
                // Example: six rows with sort_order 1 to 6 leave those with 3, 4, 5 and 6.
                getWritableDatabase().execSQL("DELETE FROM recent_routes WHERE id NOT IN ( SELECT id FROM recent_routes ORDER BY sort_order DESC LIMIT " + 4 + ")");
            }
            c.close();
            // Queried again because the first cursor was read before the delete and would still
            // list the removed rows.
            c = this.getReadableDatabase().rawQuery(query, null);
            // An empty table gives the caller null instead of an empty list.
            if (!c.moveToFirst()) {
                c.close();
                return null;
            }
            do {

                // Columns are read by position, which relies on the CREATE order: id, tag, title,
                // color, opposite_color, agency, mode, source, sort_order.
                int id = c.getInt(0);
                String tag = c.getString(1);
                String text = c.getString(2);
                String color = c.getString(3);
                String oppositeColor = c.getString(4);
                String agency = c.getString(5);
                int mode = c.getInt(6);
                int source = c.getInt(7);
                int order = c.getInt(8);
                // Built with true as the last argument, where getRouteModels passes false.
                Route route = new Route(id, tag, text, color, oppositeColor, agency, mode, source, order, true);
                CommonModel model = new CommonModel(route, 3);
                models.add(model);
            } while (c.moveToNext());
            c.close();
            return models;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads saved routes in sort_order, first adding sort_order to a routes table that has only
     * eight columns. An empty table gives an empty list and an exception gives null.
     */
    public List<CommonModel> getRouteModels(String title) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            List<CommonModel> models = new ArrayList<>();

            String query = "select * from " + "routes";

            Cursor c = db.rawQuery(query, null);

            if (c.moveToFirst()) {

                // older routes tables have no sort_order column
                if (c.getColumnCount() == 8) {
                    // Adds the column and sets every row's order to 0. The cursor in hand was
                    // opened before this and still reports eight columns, so this call reads its
                    // rows through the else branch below with order 0.
                    db.execSQL("ALTER TABLE routes ADD COLUMN sort_order INTEGER");
                    db.execSQL("UPDATE routes set sort_order = 0");
                }
                // With nine columns the table is read again sorted by sort_order, since the first
                // query had no ORDER BY.
                if (c.getColumnCount() != 8) {
                    query = "select * from " + "routes";
                    query = query + " order by " + "sort_order";
                    c.close();
                    c = db.rawQuery(query, null);
                    // The earlier moveToFirst already found rows, so this one lands on the first
                    // of them.
                    c.moveToFirst();
                    do {
                        int id = c.getInt(0);
                        String tag = c.getString(1);
                        String text = c.getString(2);
                        String color = c.getString(3);
                        String oppositeColor = c.getString(4);
                        String agency = c.getString(5);
                        int mode = c.getInt(6);
                        int source = c.getInt(7);
                        int order = c.getInt(8);
                        Route route = new Route(id, tag, text, color, oppositeColor, agency, mode, source, order, false);
                        CommonModel model = new CommonModel(route, 3);
                        models.add(model);
                    } while (c.moveToNext());
                } else {
                    do {

                        int id = c.getInt(0);
                        String tag = c.getString(1);
                        String text = c.getString(2);
                        String color = c.getString(3);
                        String oppositeColor = c.getString(4);
                        String agency = c.getString(5);
                        int mode = c.getInt(6);
                        int source = c.getInt(7);
                        // Without a sort_order column each route gets order 0 and rows come in
                        // table order.
                        Route route = new Route(id, tag, text, color, oppositeColor, agency, mode, source, 0, false);
                        CommonModel model = new CommonModel(route, 3);
                        models.add(model);
                    } while (c.moveToNext());
                }
            }
            c.close();
            return models;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lists scheduled arrivals by sort_order as type 29 models, with a CommonModel made from the
     * text "Full Schedule" and type 4 placed first when there are any. An empty table gives an
     * empty list.
     */
    public List<CommonModel> getScheduledArrivals() {
        try {
            List<CommonModel> models = new ArrayList<>();

            Cursor c = this.getReadableDatabase().rawQuery("select * from scheduled_arrival  order by sort_order", null);
            if (c.moveToFirst()) {
                do {

                    int id = c.getInt(0);
                    String tag = c.getString(1);
                    String text = c.getString(2);
                    String lat = c.getString(3);
                    String lon = c.getString(4);
                    String stopId = c.getString(5);
                    String towards = c.getString(6);
                    String route = c.getString(7);
                    int sort_order = c.getInt(8);
                    String agency = c.getString(9);
                    int mode = c.getInt(10);
                    int source = c.getInt(11);

                    // Column positions follow the CREATE order used in createTables and
                    // migrateSchema.
                    Stop stop = new Stop(id, tag, text, lat, lon, stopId, towards, route, sort_order, agency, mode, source);
                    CommonModel model = new CommonModel(stop, 29);
                    models.add(model);
                } while (c.moveToNext());
            }
            c.close();
            if (models.size() > 0) {
                CommonModel model = new CommonModel("Full Schedule", 4);
                models.add(0, model);
            }
            return models;
        } catch (Exception e) {

            // A failed read is treated as a missing table: the table is created for later calls
            // and null is returned. If the table already exists the CREATE fails and that failure
            // is ignored.
            try {
                getWritableDatabase().execSQL("CREATE TABLE scheduled_arrival (id INTEGER PRIMARY KEY, tag TEXT, title TEXT, lat TEXT, lon TEXT,stopid TEXT," +
                        "towards TEXT, route TEXT, sort_order INTEGER, agency TEXT,mode INTEGER, source INTEGER)");
            } catch (Exception ex) {

            }
            return null;
        }

    }

    /**
     * Returns at most 20 addresses of the given type, largest id first, each wrapped with the
     * caller's modelType.
     */
    @Override
    public List<CommonModel> getSavedAddresses(int type, int modelType) {
        try {
            List<CommonModel> models = new ArrayList<>();

            Cursor c = this.getReadableDatabase().rawQuery("select * from saved_address where type = " + String.valueOf(type) + " order by id desc LIMIT 20", null);
            if (c.moveToFirst()) {
                do {

                    // lat and lon sit in TEXT columns; getDouble converts the stored text written
                    // from String.valueOf(double). Column 1, the type, is skipped because it
                    // equals the filter value.
                    CommonModel model = new CommonModel(new SavedAddress(c.getInt(0), type, c.getString(2), c.getDouble(3), c.getDouble(4)), modelType);
                    models.add(model);
                } while (c.moveToNext());
            }
            c.close();
            return models;
        } catch (Exception e) {

            // As in getScheduledArrivals, a failed read leads to creating the table, plus an index
            // on type, and returning null. If the index already exists its CREATE fails and is
            // ignored.
            try {
                getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS saved_address (id INTEGER PRIMARY KEY, type INTEGER, address TEXT, lat TEXT, lon TEXT)");
                getWritableDatabase().execSQL("create index saved_address_type on saved_address(type)");
            } catch (Exception ex) {

            }
            return null;
        }

    }

    /**
     * True when a favourite matches by the same stop key rule as removeFavorite, the given route
     * and the stop's agency. Any exception reads as false.
     */
    @Override
    public boolean isFavorite(Stop stop, String route) {
        try {
            Cursor cursor;
            if (stop.getStop_code() != null && stop.getStop_code().length() > 0) {
                cursor = this.getReadableDatabase().rawQuery("select id from favorites where stopid=? and route=? and agency=?", new String[]{stop.getStop_code(), route, stop.getAgency()});
            } else {
                cursor = this.getReadableDatabase().rawQuery("select id from favorites where stopCode=? and route=? and agency=?", new String[]{stop.getStop_id(), route, stop.getAgency()});
            }
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Only a null stop code switches to the tag lookup; an empty code still queries stopid, which
     * is where addScheduledArrival stored "" for a null code.
     */
    @Override
    public boolean hasScheduledArrival(Stop stop) {
        try {
            Cursor cursor;
            if (stop.getStop_code() == null) {
                cursor = this.getReadableDatabase().rawQuery("select id from scheduled_arrival where tag=? and route=? and agency=?", new String[]{stop.getStop_id(), stop.getRoute(), stop.getAgency()});
            } else {
                cursor = this.getReadableDatabase().rawQuery("select id from scheduled_arrival where stopid=? and route=? and agency=?", new String[]{stop.getStop_code(), stop.getRoute(), stop.getAgency()});
            }
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Renumbers favourites from 1 in list order, counting only type 0 models. For a list of the
     * "Stops" model, stop A, stop B, the "Footer" model and a route, A gets 1 and B gets 2. Each
     * update runs when its cursor is stepped, with no transaction around the loop.
     */
    @Override
    public void updateFavoritesOrder(List<CommonModel> models) {
        int cnt = 1;
        for (CommonModel model : models) {
            if (model.getType() == 0) {
                Cursor cursor = this.getWritableDatabase().rawQuery("update favorites set sort_order = ? where id = ?", new String[]{String.valueOf(cnt), String.valueOf(model.getStop().getId())});
                cursor.moveToNext();
                cursor.close();
                cnt += 1;
            }
        }
    }

    /**
     * Same numbering as updateFavoritesOrder, applied to type 29 models and written to
     * scheduled_arrival.
     */
    @Override
    public void updateScheduledArrivalOrder(List<CommonModel> models) {
        int cnt = 1;
        for (CommonModel model : models) {
            if (model.getType() == 29) {
                Cursor cursor = this.getWritableDatabase().rawQuery("update scheduled_arrival set sort_order = ? where id = ?", new String[]{String.valueOf(cnt), String.valueOf(model.getStop().getId())});
                cursor.moveToNext();
                cursor.close();
                cnt += 1;
            }
        }
    }

    /**
     * Same numbering for type 3 models, written only to the routes table and never to
     * recent_routes.
     */
    @Override
    public void updateRouteOrder(List<CommonModel> models) {
        int cnt = 1;
        for (CommonModel model : models) {
            if (model.getType() == 3) {
                Cursor cursor = this.getWritableDatabase().rawQuery("update routes set sort_order = ? where id = ?", new String[]{String.valueOf(cnt), String.valueOf(model.getRoute().getId())});
                cursor.moveToNext();
                cursor.close();
                cnt += 1;
            }
        }
    }


    /**
     * Builds one combined list: favourites between a "Stops" type 4 model and a "Footer" type 27
     * model, then a "Routes" type 4 model with the saved routes, then the scheduled arrivals with
     * their own leading model. An empty section adds nothing, and on an exception the sections
     * gathered so far are returned.
     */
    @Override
    public List<CommonModel> getFavoritesList(String title) {

        // Select All Query
        List<CommonModel> models = new ArrayList<>();
        try {
            Cursor cursor = getReadableDatabase().rawQuery("select * from favorites order by sort_order", null);
            if (cursor.moveToFirst()) {
                do {
                    CommonModel model = new CommonModel(stopFromCursor(cursor), 0);
                    models.add(model);
                } while (cursor.moveToNext());
            }
            cursor.close();
            if (models.size() > 0) {
                models.add(0, new CommonModel("Stops", 4));
                models.add(new CommonModel("Footer", 27));
            }


            // getRouteModels returns null on failure, hence the null check before adding the
            // section.
            List<CommonModel> routeModels = getRouteModels(title);
            if (routeModels != null && routeModels.size() > 0) {

                models.add(new CommonModel("Routes", 4));
                models.addAll(routeModels);

            }

            List<CommonModel> scheduledArrivalModels = getScheduledArrivals();
            if (scheduledArrivalModels != null && scheduledArrivalModels.size() > 0) {
                models.addAll(scheduledArrivalModels);

            }

        } catch (Exception ex) {
        }
        return models;
    }

    /**
     * Returns recent stops largest id first as type 1 models, cutting the table down to its 10
     * largest ids whenever it holds more.
     */
    @Override
    public List<CommonModel> getRecentStops() {
        List<CommonModel> models = new ArrayList<>();
        try {
            Cursor cursor = getReadableDatabase().query("recent_stops", null, null, null, null, null, "id desc");
            // keep only the 10 newest recent stops
            if (cursor.getCount() > 10) {
                getWritableDatabase().execSQL("DELETE FROM recent_stops WHERE id NOT IN ( SELECT id FROM recent_stops ORDER BY id DESC LIMIT " + 10 + ")");
                cursor.close();
                // Queried again so the deleted rows are not listed.
                cursor = getReadableDatabase().query("recent_stops", null, null, null, null, null, "id desc");
            }

            if (cursor.moveToFirst()) {
                do {
                    CommonModel model = new CommonModel(stopFromCursor(cursor), 1);
                    models.add(model);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ex) {
        }
        return models;
    }

    /**
     * Deletes a favourite by primary key inside a transaction; returns true even if no row had
     * that id.
     */
    @Override
    public boolean removeFavoriteById(int id) {

        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.beginTransaction();
            db.delete("favorites", "id=" + String.valueOf(id), null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            return false;
        } finally {
            db.endTransaction();
        }

        return true;
    }

    // the stopCode and stopId columns map crosswise to the model's stop id and stop code
    private Stop stopFromCursor(Cursor cursor) {
        // Columns are found by name rather than position, so this reader works for favorites and
        // recent_stops alike, including migrated tables whose added columns sit at the end.
        Stop s = new Stop();
        int dbId = cursor.getInt(cursor.getColumnIndex("id"));
        String route = cursor.getString(cursor.getColumnIndex("route"));
        // lat and lon are TEXT columns; getDouble converts their text to numbers.
        double lat = cursor.getDouble(cursor.getColumnIndex("lat"));
        double lon = cursor.getDouble(cursor.getColumnIndex("lon"));
        String stopCode = cursor.getString(cursor.getColumnIndex("stopCode"));
        String stopId = cursor.getString(cursor.getColumnIndex("stopId"));
        String title = cursor.getString(cursor.getColumnIndex("title"));
        String direction = cursor.getString(cursor.getColumnIndex("direction"));
        String agency = cursor.getString(cursor.getColumnIndex("agency"));
        int sortOrder = cursor.getInt(cursor.getColumnIndex("sort_order"));
        int source = cursor.getInt(cursor.getColumnIndex("source"));
        int mode = cursor.getInt(cursor.getColumnIndex("mode"));
        s.setId(dbId);
        s.setRoute(route);
        s.setStop_lat(lat);
        s.setStop_lon(lon);
        s.setStop_id(stopCode);
        s.setStop_code(stopId);
        s.setStop_name(title);
        s.setTowards(direction);
        s.setAgency(agency);
        s.setSort_order(sortOrder);
        s.setDataSource(source);
        s.setRouteType(mode);
        return s;
    }

    /**
     * Writes the same crosswise mapping that stopFromCursor reads back, so a stop saved and
     * reloaded keeps its id and code. sort_order is left for the caller to add.
     */
    private ContentValues stopToValues(Stop stop) {
        ContentValues values = new ContentValues();

        values.put("stopId", stop.getStop_code());
        values.put("stopCode", stop.getStop_id());
        values.put("title", stop.getStop_name());
        values.put("lat", stop.getStop_lat());
        values.put("lon", stop.getStop_lon());
        values.put("direction", stop.getTowards());
        values.put("route", stop.getRoute());
        values.put("agency", stop.getAgency());
        values.put("mode", stop.getRouteType());
        values.put("source", stop.getDataSource());
        return values;
    }


}
