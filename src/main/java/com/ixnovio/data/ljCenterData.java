package com.ixnovio.data;

/** A coupon of the coupon centre. Prices in fen. */
public class ljCenterData {
    public int yhqid;
    public String title;
    public int type;
    public int price;
    public int mprice;
    public String yhcontent;
    public String yhyd;
    public String starttime;
    public String endtime;
    public int count_all;
    public int count_dl;
    public int isuse;
}
