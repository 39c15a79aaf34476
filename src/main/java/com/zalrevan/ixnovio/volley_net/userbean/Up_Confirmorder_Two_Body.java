/*
 * Request body for the second ordering step: it inherits every field and accessor of
 * Up_Confirmorder_One_Body and adds its own, each with a plain getter and setter and no logic.
 */
package com.zalrevan.ixnovio.volley_net.userbean;

import java.util.List;

/** The request placing an order: step one's fields plus prices, consignee, coupon, invoice, prescription. */
public class Up_Confirmorder_Two_Body extends Up_Confirmorder_One_Body {
    /**
     * The three prices are whole numbers; any left unset reads 0.
     */
    private int ybprice;
    private int kdprice;
    private int zfprice;
    /**
     * The id fields sjrid, yhqid and mxbid are ints, so an unset one reads 0 rather than null.
     */
    private int sjrid;
    private int yhqid;
    /**
     * fptttype is a bare int; no values are checked here.
     */
    private int fptttype;
    private String fptt;
    private int mxbid;
    /**
     * These text fields stay null until set.
     */
    private String usermessage;
    private String mobiledj;
    private String addressdj;
    private String sfznodj;
    private List<String> cfimgs;

    public int getYbprice() {
        return ybprice;
    }

    public void setYbprice(int ybprice) {
        this.ybprice = ybprice;
    }

    public int getKdprice() {
        return kdprice;
    }

    public void setKdprice(int kdprice) {
        this.kdprice = kdprice;
    }

    public int getZfprice() {
        return zfprice;
    }

    public void setZfprice(int zfprice) {
        this.zfprice = zfprice;
    }

    public int getSjrid() {
        return sjrid;
    }

    public void setSjrid(int sjrid) {
        this.sjrid = sjrid;
    }

    public int getYhqid() {
        return yhqid;
    }

    public void setYhqid(int yhqid) {
        this.yhqid = yhqid;
    }

    public int getFptttype() {
        return fptttype;
    }

    public void setFptttype(int fptttype) {
        this.fptttype = fptttype;
    }

    public String getFptt() {
        return fptt;
    }

    public void setFptt(String fptt) {
        this.fptt = fptt;
    }

    public int getMxbid() {
        return mxbid;
    }

    public void setMxbid(int mxbid) {
        this.mxbid = mxbid;
    }

    public String getUsermessage() {
        return usermessage;
    }

    public void setUsermessage(String usermessage) {
        this.usermessage = usermessage;
    }

    public String getMobiledj() {
        return mobiledj;
    }

    public void setMobiledj(String mobiledj) {
        this.mobiledj = mobiledj;
    }

    public String getAddressdj() {
        return addressdj;
    }

    public void setAddressdj(String addressdj) {
        this.addressdj = addressdj;
    }

    public String getSfznodj() {
        return sfznodj;
    }

    public void setSfznodj(String sfznodj) {
        this.sfznodj = sfznodj;
    }

    public List<String> getCfimgs() {
        return cfimgs;
    }

    /**
     * The list is stored by reference, not copied, so later changes by the caller show up in this
     * body.
     */
    public void setCfimgs(List<String> cfimgs) {
        this.cfimgs = cfimgs;
    }
}
