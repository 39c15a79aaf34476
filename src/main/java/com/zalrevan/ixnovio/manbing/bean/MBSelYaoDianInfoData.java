/*
 * A pharmacy choice in a chronic-disease application: its id, name, distance text, drug count, the
 * drugs it can supply and whether the user has selected it. The fields are public, and most of
 * them also have accessors.
 */
package com.zalrevan.ixnovio.manbing.bean;

import com.ixnovio.data.MBStep1YaoListData;

import java.io.Serializable;
import java.util.List;

/** A pharmacy picked for a chronic-disease application, with the drugs it can supply. */
public class MBSelYaoDianInfoData implements Serializable {
    /**
     * The version id is fixed, and serializing an instance succeeds only if the drug list and its
     * elements are serializable too.
     */
    private static final long serialVersionUID = 1L;
    public int storeid;
    public String storename;
    public String distance;
    public int count;
    public List<MBStep1YaoListData> druglist;
    public boolean seleted;

    public int getStoreid() {
        return storeid;
    }

    public void setStoreid(int storeid) {
        this.storeid = storeid;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<MBStep1YaoListData> getDruglist() {
        return druglist;
    }

    public void setDruglist(List<MBStep1YaoListData> druglist) {
        this.druglist = druglist;
    }

    public boolean isSeleted() {
        return seleted;
    }

    public void setSeleted(boolean seleted) {
        this.seleted = seleted;
    }
}
