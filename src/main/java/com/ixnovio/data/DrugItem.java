/*
 * Pairs a store record with a list of drugs and adds a private seclect flag with accessors. Both
 * public fields start as empty objects, so the getters return non-null until a caller reassigns
 * them.
 */
package com.ixnovio.data;

import com.torteBex.entityData.DrugStoreInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A cart group: one pharmacy and the drugs chosen from it. */
public class DrugItem implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Starts as a fresh object, so callers can read it before any data is filled in.
     */
    public DrugStoreInfo storeinfo = new DrugStoreInfo();
    public List<CXYaoPinInfoData> druglist = new ArrayList<CXYaoPinInfoData>();
    private boolean seclect;

    public DrugStoreInfo getStoreinfo() {
        return storeinfo;
    }

    public List<CXYaoPinInfoData> getDruglist() {
        return druglist;
    }

    public boolean isSeclect() {
        return seclect;
    }

    public void setSeclect(boolean seclect) {
        this.seclect = seclect;
    }
}
