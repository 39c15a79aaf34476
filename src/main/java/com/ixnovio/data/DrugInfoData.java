package com.ixnovio.data;

import java.io.Serializable;

/** A promoted drug of a banner. Prices in fen, as text. */
public class DrugInfoData implements Serializable {
    private static final long serialVersionUID = 1L;
    public int ydid;
    public int ypid;
    public String name;
    public String ypalias;
    public String spec;
    public String imgurl;
    public String isotc;
    public String isybyp;
    public String marketprice;
    public String promotionprice;
}
