/*
 * Holds the two values of that request; userid reads 0 and sessionid null until their setters are
 * called.
 */
package com.zalrevan.ixnovio.volley_net.userbean;

/** The request for a user's chronic-disease application data. */
public class Up_ZLXX_Body {
    private int userid;
    private String sessionid;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }
}
