/*
 * Serializable record of public fields in which image and voice fields are lists of strings. datas
 * nests MBChuFangLieBiaoData rows, which are Serializable too, so the whole object can be
 * serialized in one piece.
 */
package com.ixnovio.data;

import java.io.Serializable;
import java.util.List;

/** A user's chronic-disease qualification: patient, status, pharmacy and the prescribed drugs. */
public class PayMBYaoQuanXianInfoData implements Serializable {
    private static final long serialVersionUID = 1L;
    public int mxbid;
    public String mxbstatus;
    public String isrztg;
    public String username;
    public String sex;
    public String age;
    public String sqrq;
    public String yxq;
    public String mxbzdbq;
    public String mxbhzzs;
    public List<String> mxbhzzsvoiceurl;
    public String mxbysshsm;
    public List<String> mxbcfimg;
    public List<String> mxbzdimg;
    public String gymassage;
    public String massage;
    public String dobuycount;
    public String orderid;
    public String ydid;
    public String ydname;
    public String ydaddr;
    /**
     * Serializing this record also writes every row in this list, which works because the row type
     * implements Serializable.
     */
    public List<MBChuFangLieBiaoData> datas;
}
