package com.ixnovio.data;

import java.io.Serializable;
import java.util.List;

/** One drug found by a drug search, with the pharmacy that sells it. */
public class SearDrugData implements Serializable {
    private static final long serialVersionUID = 1L;
    public String ypid;
    public String ypname;
    public String ypalias;
    public String ypgg;
    public String qyname;
    public List<String> imgs;
    public String isotc;
    public String isybyp;
    public String scjg;
    public String cxjg;
    public String ydid;
    public String ydname;
    public String ydaddr;
    public String distance;
}
