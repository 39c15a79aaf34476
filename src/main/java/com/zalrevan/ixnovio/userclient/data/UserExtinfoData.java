/*
 * Serializable extension record for UserData.userExdata; unlike ExtInfo it has barcodeurl, lacks
 * nickname and cityid, and keeps sjrlist as a List of SJRinfo.
 */
package com.zalrevan.ixnovio.userclient.data;

import java.io.Serializable;
import java.util.List;

public class UserExtinfoData implements Serializable {
    private static final long serialVersionUID = 1L;
    public String regphone;
    public String realname;
    public String avatar;
    public int sex;
    public String sfzno;
    public String smkno;
    public String icinfo;
    public String barcodeurl;

    public int pushinday;
    public int needpush;

    public int ismxbhz;
    public int canbuymxby;
    public int isktzf;

    public String servpwd;

    public List<SJRinfo> sjrlist;

}
