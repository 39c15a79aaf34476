package com.zalrevan.ixnovio.userclient.data;

import java.io.Serializable;

/** A change of an order's drug at settlement (counts, price) or a charge/load line. */
public class ChangeInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String drugName;
    public int originalCount;
    public int currentCount;
    public int price;
    public int fee;
    public String kind;
    public String charge;
    public String load;
}
