/*
 * Plain holder for the head fields of a request, filled one by one through its setters; it has no
 * logic, validation or defaults beyond Java's own, so strings start null and cityid starts at 0.
 */
package com.zalrevan.ixnovio.volley_net.userbean;

/** The head of a request: action code, client identity, position and check value. */
public class UpHead {
    private String action;
    private String tid;
    /**
     * The timestamp is kept as a String; nothing here checks or formats it.
     */
    private String timestamp;
    private String softname;
    private String version;
    private String clientid;
    private String channelid;
    private String screen;
    private String os;
    private String ua;
    /**
     * The only numeric field; left unset it reads 0, which cannot be told apart from an explicit
     * 0.
     */
    private int cityid;
    /**
     * Latitude and longitude are kept as text, so their format and precision are whatever the
     * caller writes.
     */
    private String latitude;
    private String longitude;
    private String des;

    /**
     * Each getter and setter below reads or writes its field directly, with no copying or checks;
     * null is stored as given.
     */
    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSoftname() {
        return softname;
    }

    public void setSoftname(String softname) {
        this.softname = softname;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getClientid() {
        return clientid;
    }

    public void setClientid(String clientid) {
        this.clientid = clientid;
    }

    public String getChannelid() {
        return channelid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getUa() {
        return ua;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public int getCityid() {
        return cityid;
    }

    public void setCityid(int cityid) {
        this.cityid = cityid;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }
}
