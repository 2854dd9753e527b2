/*
 * An immutable saved address with id, type and coordinates, of which only the address text has a
 * getter; CommonModel can carry one as a list row.
 */
package com.mellavio.transitprediction.Model;

public class SavedAddress {
    private final int id;
    private final int type;
    private final String address;
    private final double lat;
    private final double lon;

    public SavedAddress(int id, int type, String address, double lat, double lon) {
        this.id = id;
        this.type = type;
        this.address = address;
        this.lat = lat;
        this.lon = lon;
    }

    public String getAddress() {
        return address;
    }
}
