/*
 * Reads the server's device reply from a JSONObject once, in the constructor, and exposes its
 * fields read-only. The opt getters never throw on a missing key: an absent boolean reads false, a
 * number 0 and a string empty.
 */
package com.mellavio.transitprediction.Model;

import org.json.JSONObject;

/** The server's reply about this device's invite code, installs, ads and key. */
public class DeviceStatus {
    private final boolean codeallowed;
    private final String code;
    private final int install;
    private final boolean removeads;
    private final String x_chavi;

    public DeviceStatus(JSONObject reply) {
        codeallowed = reply.optBoolean("codeallowed");
        code = reply.optString("code");
        install = reply.optInt("install");
        removeads = reply.optBoolean("removeads");
        x_chavi = reply.optString("x_chavi");
    }

    public boolean isCodeallowed() {
        return codeallowed;
    }

    public String getCode() {
        return code;
    }

    public int getInstall() {
        return install;
    }

    public boolean isremoveads() {
        return removeads;
    }

    public String getX_chavi() {
        return x_chavi;
    }
}
