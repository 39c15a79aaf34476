/*
 * Serializable address entry; beside its sjr fields it carries an isSelected flag that isSelected
 * and setSelected read and write directly.
 */
package com.zalrevan.ixnovio.userclient.data;

import java.io.Serializable;

public class ShouHuoAddressInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public int isdefault;
    public String sjraddr;
    public int sjrid;
    public String sjrname;
    public String sjrtel;

    public boolean isSelected;  // 是否被选中

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public String toString() {
        // Lists every field, isSelected included, so the current selection state shows up in the
        // text.
        return "ShouHuoAddressInfo [isdefault=" + isdefault + ", sjraddr=" + sjraddr + ", sjrid=" + sjrid
                + ", sjrname=" + sjrname + ", sjrtel=" + sjrtel
                + ", isSelected=" + isSelected + "]";
    }

}
