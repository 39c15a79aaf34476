package com.ixnovio.javabean;

import java.io.Serializable;

/** The amounts of an order about to be paid. Prices in fen. */
public class PayFirstData implements Serializable {
    private static final long serialVersionUID = 1L;
    public int orderid;
    public int paytype;
    public String ydname;
    public String createtime;
    public int yptotalprice;
    public int kdprice;
    public int yhprice;
    public int ybprice;
    public int zfprice;
}
