/*
 * Holds one version reply from the server as three values fixed in the constructor, which
 * TransitApiClient.getVersion builds from each reply it gets.
 */
package com.mellavio.transitprediction.Model;

import org.json.JSONObject;

/** The server's newest version of the app, as its reply fills it. */
public class Version {
    private final int versionCode;
    private final boolean force;
    private final int minVersionForce;

    public Version(JSONObject reply) {
        // optInt and optBoolean give 0 or false for a missing or unconvertible key, so a reply
        // without these keys yields version 0 and no forced update instead of an exception.
        versionCode = reply.optInt("versionCode");
        force = reply.optBoolean("force");
        minVersionForce = reply.optInt("minVersionForce");
    }

    public int getVersionCode() {
        return versionCode;
    }

    public boolean isForce() {
        return force;
    }

    public int getMinVersionForce() {
        return minVersionForce;
    }
}
