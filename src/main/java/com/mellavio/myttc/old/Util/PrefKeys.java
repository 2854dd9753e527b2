/*
 * Typed access to the default shared preferences, keyed by the names of the PrefKey constants.
 * Renaming a constant changes its stored key, so a value saved under the old name is no longer
 * read. Missing values read as 0 or false. Writes use apply, which updates the in-memory values at
 * once and saves to disk in the background.
 */
package com.mellavio.myttc.old.Util;

import android.content.Context;
import android.preference.PreferenceManager;

public class PrefKeys {
    public enum PrefKey {
        CODE_ALLOWED, ICODE, INSTALLS, IS_PREMIUM_INVITE, X_CHAVI,
        VERSION_CHECK_DATE, FORCE_UPDATE, NEW_VERSION_AVAILABLE, NEW_VERSION_DIALOG,
        // route modes that the filter hides, by mode number
        HIDE_MODE_0, HIDE_MODE_1, HIDE_MODE_3
    }

    /** The key that hides the routes of a mode. */
    public static PrefKey hiddenModeKey(int mode) {
        // Builds the constant name from the number, so mode 3 gives HIDE_MODE_3. Only 0, 1 and 3
        // exist; any other mode makes valueOf throw IllegalArgumentException.
        return PrefKey.valueOf("HIDE_MODE_" + mode);
    }

    public static long getLong(Context context, PrefKey key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key.toString(), 0);
    }

    public static void putLong(Context context, PrefKey key, long value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key.toString(), value).apply();
    }

    public static boolean getBoolean(Context context, PrefKey key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key.toString(), false);
    }

    public static void putBoolean(Context context, PrefKey key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key.toString(), value).apply();
    }
}
