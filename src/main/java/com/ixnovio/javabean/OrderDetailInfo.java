/*
 * Serializable record of one order, holding a list of nested Apply notes in applylist and a list
 * of OrderDrugList in druglist. Money totals and the remaining hour, minute and second are kept as
 * separate int fields.
 */
package com.ixnovio.javabean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The detail of one order. Prices in fen. */
public class OrderDetailInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public int orderid;
    public int orderstatus;
    public String orderstatustext;
    public String createtime;
    public int paytype;
    public String paytype_text;
    public int iszt;
    public int ydid;
    public String ydname;
    public String ydaddr;
    public String ydtel;
    public String sjrname;
    public String sjrtel;
    public String sjraddr;
    public String fptt;
    public String usermessage;
    public String tfsm;
    public int ismxb;
    public int commentstatus;
    public String qrcodeimgs;
    public int totalprice;
    public int totalybprice;
    public int totalzfprice;
    public int totalkdprice;
    public int totalyhqprice;
    public int remaininghour;
    public int remainingmin;
    public int remainingsecond;
    /**
     * Apply implements Serializable, so this list can be written out along with the enclosing
     * record.
     */
    public List<Apply> applylist;
    public ArrayList<OrderDrugList> druglist;

    /** A pharmacist's or refund review note. */
    public static class Apply implements Serializable {
        /**
         * Nested classes are serialized as classes of their own, so Apply carries its own version
         * id.
         */
        private static final long serialVersionUID = 1L;
        public String text;
    }
}
