/*
 * An immutable route record. color and opposite_color are color strings that CommonAdapter uses as
 * the background and text colors of the tag. TransitDb fills route_type from the routes mode
 * column and passes agency LOCAL_AGENCY, datasource 0, sort_order 0 and isRecent false.
 */
package com.mellavio.transitprediction.Database.Model;

public class Route {
    private final int id;
    private final String tag;
    private final String title;
    private final String color;
    private final String opposite_color;
    private final String agency;
    /**
     * Holds the mode number, the one the filter dialog keys on, for example 3 for Bus.
     */
    private final int route_type;
    private final int datasource;
    private final int sort_order;
    private final boolean isRecent;

    public Route(int id, String tag, String title, String color, String opposite_color, String agency,
                 int route_type, int datasource, int sort_order, boolean isRecent) {
        this.id = id;
        this.tag = tag;
        this.title = title;
        this.color = color;
        this.opposite_color = opposite_color;
        this.agency = agency;
        this.route_type = route_type;
        this.datasource = datasource;
        this.sort_order = sort_order;
        this.isRecent = isRecent;
    }

    public int getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public String getColor() {
        return color;
    }

    public String getOpposite_color() {
        return opposite_color;
    }

    public String getAgency() {
        return agency;
    }

    public int getRoute_type() {
        return route_type;
    }

    public int getDatasource() {
        return datasource;
    }
}
