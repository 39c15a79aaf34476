package com.ixnovio.data;

/** A recommended pharmacy of the home page. */
public class TuiJianDrugStore {
    public int ydid;
    public String imgurl;
    public String ydname;
}
