/*
 * Each constructor sets one payload and the type, and the other payloads stay null. CommonAdapter
 * checks which of route or stop is non-null to choose how to bind a row and whether it takes taps.
 * The type is fixed at construction and picks the row layout; it is not checked against the
 * payload.
 */
package com.mellavio.transitprediction.Database.Model;

import com.mellavio.transitprediction.Model.SavedAddress;

/**
 * One row of a list: a stop, a route, a header or footer text, or a saved address. Types: 0
 * favorite stop, 1 stop, 3 route, 4 header, 27 footer, 29 scheduled arrival.
 */
public class CommonModel {
    private Stop stop;
    private Route route;
    private String text;
    private SavedAddress savedAddress;
    private final int type;

    public CommonModel(Stop stop, int type) {
        this.stop = stop;
        this.type = type;
    }

    public CommonModel(Route route, int type) {
        this.route = route;
        this.type = type;
    }

    public CommonModel(String text, int type) {
        this.text = text;
        this.type = type;
    }

    public CommonModel(SavedAddress savedAddress, int type) {
        this.savedAddress = savedAddress;
        this.type = type;
    }

    public Stop getStop() {
        return stop;
    }

    public Route getRoute() {
        return route;
    }

    public String getText() {
        return text;
    }

    public SavedAddress getSavedAddress() {
        return savedAddress;
    }

    public int getType() {
        return type;
    }
}
