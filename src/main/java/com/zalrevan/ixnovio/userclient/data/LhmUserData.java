/*
 * Serializable user record with session fields and a nested ExtInfo; all fields are public and
 * assigned directly.
 */
package com.zalrevan.ixnovio.userclient.data;

import java.io.Serializable;

public class LhmUserData implements Serializable {
    private static final long serialVersionUID = 1L;
    public int showbinding = 1; // 用户数据中不带该字段的话，默认需要首次引导验证
    public int hasloginpwd;
    public int isfirst;
    public int userid;
    public String sessionid;
    public String mobile;
    public ExtInfo extinfo;

    public String nicheng;
    public String shopcarcount;

    @Override
    public String toString() {
        // Omits isfirst, nicheng and shopcarcount; extinfo is printed through ExtInfo.toString, or
        // as null when it is absent.
        return "LhmUserData [extinfo=" + extinfo + ", hasloginpwd=" + hasloginpwd + ", mobile=" + mobile
                + ", sessionid=" + sessionid + ", showbinding=" + showbinding + ", userid=" + userid + "]";
    }

}
