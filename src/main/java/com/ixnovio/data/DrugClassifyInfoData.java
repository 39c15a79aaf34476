package com.ixnovio.data;

import java.io.Serializable;

/** A drug shown in a category grid of the home page. Prices in fen, as text. */
public class DrugClassifyInfoData implements Serializable {
    private static final long serialVersionUID = 1L;
    public int ydid;
    public int ypid;
    public String name;
    public String spec;
    public String imgurl;
    public String marketprice;
    public String promotionprice;
}
