/*
 * An immutable pair of an agency's name and friendly name, with getters and no other behavior.
 */
package com.mellavio.transitprediction.Database.Model;

public class Agency {
    private final String name;
    private final String friendlyName;

    public Agency(String name, String friendlyName) {
        this.name = name;
        this.friendlyName = friendlyName;
    }

    public String getName() {
        return name;
    }

    public String getFriendlyName() {
        return friendlyName;
    }
}
