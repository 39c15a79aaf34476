/*
 * Holds response data as plain mutable beans: Body nests an Extinfo, which nests a Sjrlist holding
 * a list of Sjrinfo entries. Each field has a getter and setter that store the value as given,
 * with no checks. Each toString prints its fields and calls the toString of the nested objects, so
 * printing a Body renders the whole tree. Only the three nested classes implement Serializable;
 * Body itself does not.
 */
package com.tordefen.mvp.m;

import java.io.Serializable;
import java.util.List;

/**
 * Unset int fields read as 0 and unset String or object fields read as null, so callers cannot
 * tell a missing value from a zero.
 */
public class Body {

    private String acdate;
    private int actype;
    /**
     * May be null; toString then prints extinfo=null rather than failing.
     */
    private Extinfo extinfo;
    private int hasloginpwd;
    private int isfirst;
    private int isidac;
    private String mobile;
    private String sessionid;
    /**
     * Kept as a String, unlike the other counters, so callers must parse it before doing
     * arithmetic.
     */
    private String shopcarcount;
    private int showbinding;
    private int userid;

    public void setAcdate(String acdate) {
        this.acdate = acdate;
    }

    public String getAcdate() {
        return acdate;
    }

    public void setActype(int actype) {
        this.actype = actype;
    }

    public int getActype() {
        return actype;
    }

    public void setExtinfo(Extinfo extinfo) {
        this.extinfo = extinfo;
    }

    public Extinfo getExtinfo() {
        return extinfo;
    }

    public void setHasloginpwd(int hasloginpwd) {
        this.hasloginpwd = hasloginpwd;
    }

    public int getHasloginpwd() {
        return hasloginpwd;
    }

    public void setIsfirst(int isfirst) {
        this.isfirst = isfirst;
    }

    public int getIsfirst() {
        return isfirst;
    }

    public void setIsidac(int isidac) {
        this.isidac = isidac;
    }

    public int getIsidac() {
        return isidac;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setShopcarcount(String shopcarcount) {
        this.shopcarcount = shopcarcount;
    }

    public String getShopcarcount() {
        return shopcarcount;
    }

    public void setShowbinding(int showbinding) {
        this.showbinding = showbinding;
    }

    public int getShowbinding() {
        return showbinding;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getUserid() {
        return userid;
    }

    /**
     * String fields are wrapped in single quotes and numbers are left bare; a Body with only
     * mobile set to "5" prints acdate='null', actype=0, ..., mobile='5', and so on.
     */
    @Override
    public String toString() {
        return "Body{" +
                "acdate='" + acdate + '\'' +
                ", actype=" + actype +
                ", extinfo=" + extinfo +
                ", hasloginpwd=" + hasloginpwd +
                ", isfirst=" + isfirst +
                ", isidac=" + isidac +
                ", mobile='" + mobile + '\'' +
                ", sessionid='" + sessionid + '\'' +
                ", shopcarcount='" + shopcarcount + '\'' +
                ", showbinding=" + showbinding +
                ", userid=" + userid +
                '}';
    }

    /**
     * One entry in the list that Sjrlist holds.
     */
    public static class Sjrinfo implements Serializable{

        private int isdefault;
        private String sjraddr;
        private int sjrid;
        private String sjrname;
        private String sjrtel;

        public void setIsdefault(int isdefault) {
            this.isdefault = isdefault;
        }

        public int getIsdefault() {
            return isdefault;
        }

        public void setSjraddr(String sjraddr) {
            this.sjraddr = sjraddr;
        }

        public String getSjraddr() {
            return sjraddr;
        }

        public void setSjrid(int sjrid) {
            this.sjrid = sjrid;
        }

        public int getSjrid() {
            return sjrid;
        }

        public void setSjrname(String sjrname) {
            this.sjrname = sjrname;
        }

        public String getSjrname() {
            return sjrname;
        }

        public void setSjrtel(String sjrtel) {
            this.sjrtel = sjrtel;
        }

        public String getSjrtel() {
            return sjrtel;
        }

        @Override
        public String toString() {
            return "Sjrinfo{" +
                    "isdefault=" + isdefault +
                    ", sjraddr='" + sjraddr + '\'' +
                    ", sjrid=" + sjrid +
                    ", sjrname='" + sjrname + '\'' +
                    ", sjrtel='" + sjrtel + '\'' +
                    '}';
        }
    }

    public static class Sjrlist implements Serializable{

        /**
         * The setter stores the caller's list reference itself, so later changes to that list show
         * up here.
         */
        private List<Sjrinfo> sjrinfo;
        /**
         * Set separately from sjrinfo and never computed from the list size, so the two can
         * disagree.
         */
        private int total;

        public void setSjrinfo(List<Sjrinfo> sjrinfo) {
            this.sjrinfo = sjrinfo;
        }

        public List<Sjrinfo> getSjrinfo() {
            return sjrinfo;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getTotal() {
            return total;
        }

        @Override
        public String toString() {
            // The list's own toString is used, which prints each Sjrinfo through its toString
            // inside square brackets.
            return "Sjrlist{" +
                    "sjrinfo=" + sjrinfo +
                    ", total=" + total +
                    '}';
        }
    }

    /**
     * Carries sjrlist along with a set of String and int fields; the String fields stay null until
     * set.
     */
    public static class Extinfo implements Serializable{

        private Sjrlist sjrlist;
        private String avatar;
        private int canbuymxby;
        private String cityid;
        private String icinfo;
        private int isktzf;
        private int needpush;
        private int needpushzx;
        private String nickname;
        private String nickname_wx;
        private int pushinday;
        private String realname;
        private String regphone;
        private int sex;
        private String sfzno;
        private String smkno;

        @Override
        public String toString() {
            // Fields print in alphabetical order, so sjrlist appears between sfzno and smkno even
            // though it is declared first.
            return "Extinfo{" +
                    "avatar='" + avatar + '\'' +
                    ", canbuymxby=" + canbuymxby +
                    ", cityid='" + cityid + '\'' +
                    ", icinfo='" + icinfo + '\'' +
                    ", isktzf=" + isktzf +
                    ", needpush=" + needpush +
                    ", needpushzx=" + needpushzx +
                    ", nickname='" + nickname + '\'' +
                    ", nickname_wx='" + nickname_wx + '\'' +
                    ", pushinday=" + pushinday +
                    ", realname='" + realname + '\'' +
                    ", regphone='" + regphone + '\'' +
                    ", sex=" + sex +
                    ", sfzno='" + sfzno + '\'' +
                    ", sjrlist=" + sjrlist +
                    ", smkno='" + smkno + '\'' +
                    '}';
        }

        public Sjrlist getSjrlist() {
            return sjrlist;
        }

        /**
         * Stores the reference as given; passing null makes getSjrlist return null.
         */
        public void setSjrlist(Sjrlist sjrlist) {
            this.sjrlist = sjrlist;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setCanbuymxby(int canbuymxby) {
            this.canbuymxby = canbuymxby;
        }

        public int getCanbuymxby() {
            return canbuymxby;
        }

        public void setCityid(String cityid) {
            this.cityid = cityid;
        }

        public String getCityid() {
            return cityid;
        }

        public void setIcinfo(String icinfo) {
            this.icinfo = icinfo;
        }

        public String getIcinfo() {
            return icinfo;
        }

        public void setIsktzf(int isktzf) {
            this.isktzf = isktzf;
        }

        public int getIsktzf() {
            return isktzf;
        }

        public void setNeedpush(int needpush) {
            this.needpush = needpush;
        }

        public int getNeedpush() {
            return needpush;
        }

        public void setNeedpushzx(int needpushzx) {
            this.needpushzx = needpushzx;
        }

        public int getNeedpushzx() {
            return needpushzx;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname_wx(String nickname_wx) {
            this.nickname_wx = nickname_wx;
        }

        public String getNickname_wx() {
            return nickname_wx;
        }

        public void setPushinday(int pushinday) {
            this.pushinday = pushinday;
        }

        public int getPushinday() {
            return pushinday;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public String getRealname() {
            return realname;
        }

        public void setRegphone(String regphone) {
            this.regphone = regphone;
        }

        public String getRegphone() {
            return regphone;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public int getSex() {
            return sex;
        }

        public void setSfzno(String sfzno) {
            this.sfzno = sfzno;
        }

        public String getSfzno() {
            return sfzno;
        }

        public void setSmkno(String smkno) {
            this.smkno = smkno;
        }

        public String getSmkno() {
            return smkno;
        }
    }
}
