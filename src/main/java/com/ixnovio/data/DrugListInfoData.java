package com.ixnovio.data;

import java.io.Serializable;
import java.util.List;

/** A drug of a chronic-disease pharmacy offer. Price in fen. */
public class DrugListInfoData implements Serializable {
    private static final long serialVersionUID = 1L;
    public int ypid;
    public String ypname;
    public String ypgg;
    public String yppzwh;
    public List<String> imgs;
    public String quantity;
    public int ypdj;
    public String ismxbyp;
    public boolean selected;
}
