package com.ixnovio.data;

import java.io.Serializable;
import java.util.List;

/** A pharmacy able to supply a chronic-disease drug list, with its drugs and total price. */
public class MBStep2YaoDianInfoData implements Serializable {
    private static final long serialVersionUID = 1L;
    public int storeid;
    public String storename;
    public String address;
    public String distance;
    public String ydimg;
    public int isyb;
    public String totalprice;
    public List<DrugListInfoData> druglist;
    public boolean seleted;

    public boolean isSeleted() {
        return seleted;
    }

    public void setSeleted(boolean seleted) {
        this.seleted = seleted;
    }
}
