/*
 * Serializable extended user profile held in LhmUserData.extinfo, with public string and int
 * fields assigned directly and an SJRList of its own.
 */
package com.zalrevan.ixnovio.userclient.data;

import com.ixnovio.javabean.SJRList;

import java.io.Serializable;

public class ExtInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String regphone;
    public String realname;
    public String nickname;
    public String avatar;
    public int sex;
    public String sfzno;
    public String smkno;
    public String icinfo;
    public String cityid;
    public int pushinday;
    public int needpush;
    public int needpushzx;
    public int ismxbhz;
    public int canbuymxby;
    public int isktzf;

    public String nickname_wx;
    public String servpwd;

    public SJRList sjrlist;

    /**
     * Prints only avatar, cityid, realname, regphone and sfzno; every other field, sjrlist
     * included, is left out of the text.
     */
    @Override
    public String toString() {
        return "ExtInfo [avatar=" + avatar + ", cityid=" + cityid + ", realname=" + realname + ", regphone="
                + regphone + ", sfzno=" + sfzno + "]";
    }

}
