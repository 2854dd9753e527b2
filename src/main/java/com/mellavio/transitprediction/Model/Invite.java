/*
 * A mutable bean for an invite request holding app name, city, device id, version and whether a
 * code is allowed. codeallowed is a boxed Boolean, so unlike in DeviceStatus it can stay null when
 * unset; version defaults to 0.
 */
package com.mellavio.transitprediction.Model;

public class Invite {
    private String appname;
    private String city;
    private String deviceid;
    private int version;
    private Boolean codeallowed;

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public Boolean getCodeallowed() {
        return codeallowed;
    }

    public void setCodeallowed(Boolean codeallowed) {
        this.codeallowed = codeallowed;
    }
}
