/*
 * Creates the transit database helper and the tracker once per process and prepares the user store
 * before any activity starts; activities and fragments reach these through the Application.
 */
package com.mellavio.myttc.old;

import android.app.Application;

import com.mellavio.myttc.old.database.TransitDatabase;
import com.mellavio.transitprediction.Database.TransitDb;

import analytics.Tracker;
import transit.data.local.database.contract.TransitStore;

public class App extends Application {
    /** The agency whose stops are on the device. */
    public static String LOCAL_AGENCY = "ttc";
    /** The current agency. */
    public static String agency = LOCAL_AGENCY;
    public static final String USER_DB = "transit_user.db";

    public TransitDb transitDb;
    public Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        transitDb = new TransitDb(this);
        tracker = new Tracker();
        // The same name is used by BaseFragment.getUserDb and AppUtils.openStop, so they reach
        // this store; its schema is migrated before its tables are created.
        TransitStore userDb = TransitDatabase.getInstance(this, USER_DB);
        userDb.migrateSchema();
        userDb.createTables();
    }
}
