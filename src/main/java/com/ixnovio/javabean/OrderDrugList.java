package com.ixnovio.javabean;

import java.io.Serializable;
import java.util.List;

/** A drug of an order; ypMiaoSu and ypRating hold the user's review while writing it. */
public class OrderDrugList implements Serializable {
    private static final long serialVersionUID = 1L;
    public int ypid;
    public String ypname;
    public String ypgg;
    public List<String> ypimg;
    public int price;
    public int ypcount;
    public int isotc;
    public String ypMiaoSu;
    public int ypRating;
}
