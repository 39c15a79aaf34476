package com.ixnovio.data;

import java.io.Serializable;
import java.util.List;

/** A chronic-disease drug row (drug list of a chronic-disease application or of a pharmacy). */
public class MBStep1YaoListData implements Serializable {
    private static final long serialVersionUID = 1L;
    public int ypid;
    public String ypname;
    public String ypalias;
    public String ypgg;
    public String yppzwh;
    public String qyname;
    public List<String> imgs;
    public String ypkc;
    public String isxj;
    public String quantity;
    public int ypdj;
    public String ismxbyp;
    public int ypCount;
}
