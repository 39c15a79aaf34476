/*
 * Serializable record of public fields, with getters for three of them and a get/set pair for the
 * isSelect flag.
 */
package com.ixnovio.data;

import java.io.Serializable;
import java.util.List;

/** A drug as sold by one pharmacy (cart rows, promotion lists, favourites). Prices in fen. */
public class CXYaoPinInfoData implements Serializable {
    /**
     * A fixed version id keeps serialized copies readable as long as the field set matches.
     */
    private static final long serialVersionUID = 1L;
    public int id;
    public int ypid;
    public String ypname;
    public String ypgg;
    public List<String> ypimg;
    public String sccj;
    public int ydid;
    public String ydname;
    public int price;
    public int cxprice;
    public int ydprice;
    public int ypcount;
    public int kucun;
    public int isotc;
    public String ypxq;
    public String pssm;
    /**
     * Public and also reached through isSelect/setSelect; both paths touch the same field.
     */
    public boolean isSelect;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        this.isSelect = select;
    }

    public List<String> getYpimg() {
        return ypimg;
    }

    public String getYpname() {
        return ypname;
    }

    public String getYpgg() {
        return ypgg;
    }
}
