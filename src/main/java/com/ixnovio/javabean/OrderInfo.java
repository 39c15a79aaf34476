/*
 * Serializable bean for one order in the user's order lists, grouping the pharmacy fields, the
 * payment type and amounts, and the ordered drugs as OrderDrugList entries, so it can be put in a
 * Bundle as a Serializable extra.
 */
package com.ixnovio.javabean;

import java.io.Serializable;
import java.util.ArrayList;

/** An order of the user's order lists (pharmacy, status, prices in fen, drugs). */
public class OrderInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public int orderid;
    public int orderstatus;
    public String orderstatustext;
    public int ydid;
    public String ydname;
    public String ydimg;
    public String ydaddr;
    public String ydtel;
    public int paytype;
    public int totalprice;
    public int kdprice;
    public int yhqprice;
    public int zfprice;
    public String qrcodeimgs;
    public int commentstatus;
    public int ismxb;
    public ArrayList<OrderDrugList> druglist;
}
