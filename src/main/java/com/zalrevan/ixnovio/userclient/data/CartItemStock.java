package com.zalrevan.ixnovio.userclient.data;

import java.io.Serializable;

/** A drug id and count of a cart sent with an order. */
public class CartItemStock implements Serializable {
    private static final long serialVersionUID = 1L;
    private int drugId;
    private int count;

    public int getDrugId() {
        return drugId;
    }

    public void setDrugId(int drugId) {
        this.drugId = drugId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
