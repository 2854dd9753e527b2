/*
 * Builds the Invite request that identifies this install and saves the DeviceStatus reply into the
 * default SharedPreferences. createInvite fills in the app name, city, version and the encrypted
 * ANDROID_ID. saveDeviceStatus stores the reply's flags, code and install count, and replaces the
 * process-wide CryptoConfig.key whenever the reply carries a different key.
 */
package com.mellavio.myttc.old.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;

import com.mellavio.myttc.old.R;
import com.mellavio.myttc.old.Util.PrefKeys;
import com.mellavio.transitprediction.Model.DeviceStatus;
import com.mellavio.transitprediction.Model.Invite;

import internal.app.common.crypto.CryptoConfig;
import internal.app.common.crypto.Encryptor;

public class InviteManager {
    public Invite createInvite(Context context) {
        Invite invite = new Invite();
        invite.setAppname(context.getString(R.string.app));
        invite.setCity("Toronto");
        // Only Encryptor's output for ANDROID_ID is set on the Invite, never the raw value.
        invite.setDeviceid(Encryptor.encrypt(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)));
        invite.setVersion(91);
        invite.setCodeallowed(true);
        return invite;
    }

    public void saveDeviceStatus(Context context, DeviceStatus deviceStatus) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putBoolean(PrefKeys.PrefKey.CODE_ALLOWED.toString(), deviceStatus.isCodeallowed());
        edit.putString(PrefKeys.PrefKey.ICODE.toString(), deviceStatus.getCode());
        edit.putInt(PrefKeys.PrefKey.INSTALLS.toString(), deviceStatus.getInstall());
        edit.putBoolean(PrefKeys.PrefKey.IS_PREMIUM_INVITE.toString(), deviceStatus.isremoveads());
        // Only store the key when the server sent a different one
        if (!CryptoConfig.key.equals(deviceStatus.getX_chavi())) {
            // The static key changes at once for the whole process, while apply below writes the
            // preferences asynchronously.
            CryptoConfig.key = deviceStatus.getX_chavi();
            // The stored copy is Base64 of the key's bytes in the platform default charset, so
            // reading it back needs a Base64 decode.
            edit.putString(PrefKeys.PrefKey.X_CHAVI.toString(), Base64.encodeToString(deviceStatus.getX_chavi().getBytes(), Base64.DEFAULT));
        }
        edit.apply();
    }
}
