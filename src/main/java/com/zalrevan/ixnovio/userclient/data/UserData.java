/*
 * Serializable user record like LhmUserData, but with hasloginpwd as a String and its extension
 * held in a UserExtinfoData.
 */
package com.zalrevan.ixnovio.userclient.data;

import java.io.Serializable;

public class UserData implements Serializable {
    private static final long serialVersionUID = 1L;
    public int isfirst;
    public int userid;
    public String sessionid;
    public String mobile;
    public int showbinding;
    public String hasloginpwd;

    public UserExtinfoData userExdata;
}
