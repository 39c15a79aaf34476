package com.zalrevan.ixnovio.userclient.data;

import java.io.Serializable;

/** A drug of a chronic-disease prescription record: line total price (fen) and quantity. */
public class DrugInfo2 implements Serializable {
    private static final long serialVersionUID = 1L;
    public int drugId;
    public String name;
    public String spec;
    public String quantity;
    public int price;
}
