/*
 * Serializable request holder with three public string lists and two int paging fields.
 */
package com.zalrevan.ixnovio.manbing.bean;

import java.io.Serializable;
import java.util.List;

public class MbSureInfoRequData implements Serializable {

    public List<String> ypgg;
    public List<String> yppzwh;
    public List<String> drugquantity;
    public int pageindex;
    public int pagecount;

}
