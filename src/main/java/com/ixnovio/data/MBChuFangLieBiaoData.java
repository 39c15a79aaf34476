/*
 * Serializable record of public fields, mostly strings, with an int price and an isselected flag;
 * PayMBYaoQuanXianInfoData holds a list of them in datas.
 */
package com.ixnovio.data;

import java.io.Serializable;
import java.util.List;

/** One drug of a chronic-disease prescription. Price in fen. */
public class MBChuFangLieBiaoData implements Serializable {
    private static final long serialVersionUID = 1L;
    public String mxbypid;
    public String mxbypname;
    public String mxbypgg;
    public String mxbypqyname;
    public String mxbcount;
    public int mxbprice;
    public String mxbzdbq;
    public String mxbbxlx;
    public String mxbdcyl;
    public String mxbtjyf;
    public List<String> ypimg;
    public boolean isselected;
}
