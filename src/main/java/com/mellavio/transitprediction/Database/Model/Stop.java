/*
 * A mutable stop record. TransitDb builds one per stop and route direction, so the same physical
 * stop can appear several times with different route and towards values. getNewStop makes an
 * independent copy whose fields can then be changed through the setters.
 */
package com.mellavio.transitprediction.Database.Model;

public class Stop {
    private int id;
    private String stop_id;
    private String stop_name;
    private double stop_lat;
    private double stop_lon;
    private String stop_code;
    private String towards;
    private String route;
    private int sort_order;
    private String agency;
    private int routeType;
    private int dataSource;

    /**
     * Leaves strings null and numbers 0, to be filled in through the setters.
     */
    public Stop() {
    }

    public Stop(int id, String stop_id, String stop_name, String stop_lat, String stop_lon, String stop_code,
                String towards, String route, int sort_order, String agency, int routeType, int dataSource) {
        this.id = id;
        this.stop_id = stop_id;
        this.stop_name = stop_name;
        // Coordinates arrive as text, as TransitDb reads them from the cursor; a null string
        // throws NullPointerException and a non-numeric one throws NumberFormatException.
        this.stop_lat = Double.parseDouble(stop_lat);
        this.stop_lon = Double.parseDouble(stop_lon);
        this.stop_code = stop_code;
        this.towards = towards;
        this.route = route;
        this.sort_order = sort_order;
        this.agency = agency;
        this.routeType = routeType;
        this.dataSource = dataSource;
    }

    /** A copy, so that a caller can set route and direction without changing this stop. */
    public Stop getNewStop() {
        // Goes through the same constructor, so the coordinates pass through String.valueOf and
        // back; Double's string round trip returns the exact value. Every field is a string or a
        // primitive, so the copy shares no mutable state with this stop.
        return new Stop(id, stop_id, stop_name, String.valueOf(stop_lat), String.valueOf(stop_lon), stop_code,
                towards, route, sort_order, agency, routeType, dataSource);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStop_id() {
        return stop_id;
    }

    public void setStop_id(String stop_id) {
        this.stop_id = stop_id;
    }

    public String getStop_name() {
        return stop_name;
    }

    /**
     * Returns the same name as getStop_name.
     */
    public String getTitle() {
        return stop_name;
    }

    public void setStop_name(String stop_name) {
        this.stop_name = stop_name;
    }

    public double getStop_lat() {
        return stop_lat;
    }

    public void setStop_lat(double stop_lat) {
        this.stop_lat = stop_lat;
    }

    public double getStop_lon() {
        return stop_lon;
    }

    public void setStop_lon(double stop_lon) {
        this.stop_lon = stop_lon;
    }

    public String getStop_code() {
        return stop_code;
    }

    public void setStop_code(String stop_code) {
        this.stop_code = stop_code;
    }

    public String getTowards() {
        return towards;
    }

    public void setTowards(String towards) {
        this.towards = towards;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public void setSort_order(int sort_order) {
        this.sort_order = sort_order;
    }

    public String getAgency() {
        return agency;
    }

    public void setAgency(String agency) {
        this.agency = agency;
    }

    public int getRouteType() {
        return routeType;
    }

    public void setRouteType(int routeType) {
        this.routeType = routeType;
    }

    public int getDataSource() {
        return dataSource;
    }

    public void setDataSource(int dataSource) {
        this.dataSource = dataSource;
    }
}
