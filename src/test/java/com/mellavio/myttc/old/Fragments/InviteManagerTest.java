/*
 * Checks InviteManager from both sides: createInvite must fill an Invite with the app, city and
 * version and a device id encrypted under CryptoConfig.key, and saveDeviceStatus must copy a
 * server status into default shared preferences and switch that key. As CryptoConfig.key is static
 * and changed by two tests, it is restored after each one so that later tests encrypt under the
 * usual key.
 */
package com.mellavio.myttc.old.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;
import android.widget.TextView;

import com.mellavio.myttc.old.R;
import com.mellavio.myttc.old.RiderTestCase;
import com.mellavio.transitprediction.Model.DeviceStatus;
import com.mellavio.transitprediction.Model.Invite;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import internal.app.common.crypto.CryptoConfig;

public class InviteManagerTest extends RiderTestCase {
    /**
     * Read once when the class loads, before any test has changed the key.
     */
    private static final String DEFAULT_KEY = CryptoConfig.key;
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

    @After
    public void restoreKey() {
        CryptoConfig.key = DEFAULT_KEY;
    }

    /**
     * Builds the status reply InviteManager receives, with the invite code "RIDE42", 3 installs
     * and the given premium flag and key.
     */
    private void saveStatus(boolean removeAds, String key) throws Exception {
        new InviteManager().saveDeviceStatus(context, new DeviceStatus(new JSONObject()
                .put("codeallowed", true).put("code", "RIDE42").put("install", 3).put("removeads", removeAds).put("x_chavi", key)));
    }

    @Test
    public void anInviteCarriesTheAppCityVersionAndTheEncryptedDeviceId() {
        // Robolectric lets the device id be set, so the invite is built from a known value.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Invite invite = new InviteManager().createInvite(context);
        assertEquals(context.getString(R.string.app), invite.getAppname());
        assertEquals("Toronto", invite.getCity());
        assertEquals(91, invite.getVersion());
        assertTrue(invite.getCodeallowed());
        // The device id must not leak in plain text, must be the same on a second invite under the
        // same key, and must change once the key changes.
        assertNotEquals("a1b2c3d4e5f60718", invite.getDeviceid());
        assertEquals(invite.getDeviceid(), new InviteManager().createInvite(context).getDeviceid());
        CryptoConfig.key = "another key";
        assertNotEquals(invite.getDeviceid(), new InviteManager().createInvite(context).getDeviceid());
    }

    @Test
    public void theDeviceStatusIsStoredAndANewKeyIsTaken() throws Exception {
        saveStatus(false, DEFAULT_KEY);
        assertEquals("RIDE42", preferences.getString("ICODE", null));
        assertEquals(3, preferences.getInt("INSTALLS", 0));
        assertTrue(preferences.getBoolean("CODE_ALLOWED", false));
        // The premium flag is written even when it is false.
        assertTrue(preferences.contains("IS_PREMIUM_INVITE"));
        // A key equal to the current one stores nothing; the call below sends a different key,
        // which is both adopted and kept in preferences as Base64.
        assertFalse(preferences.contains("X_CHAVI"));

        saveStatus(false, "new server key");
        assertEquals("new server key", CryptoConfig.key);
        // Flag 0 is Base64.DEFAULT, which also accepts the line-free encoding.
        assertEquals("new server key", new String(Base64.decode(preferences.getString("X_CHAVI", ""), 0)));
    }

    @Test
    public void aPremiumInviteRemovesTheAdsFromThePages() throws Exception {
        // Page 1 shows the ad banner while no premium invite has been stored.
        TextView banner = startPage(1).findViewById(R.id.adView);
        assertEquals("Ad: " + context.getString(R.string.adBusLocation), banner.getText().toString());
        assertTrue(banner.isShown());

        saveStatus(true, DEFAULT_KEY);
        // A page started after the premium status is saved hides the banner.
        assertFalse(startPage(1).findViewById(R.id.adView).isShown());
    }
}
