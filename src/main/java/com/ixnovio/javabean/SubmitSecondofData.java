package com.ixnovio.javabean;

/** The prices of an order being submitted (drugs, insurance part, own part), in fen. */
public class SubmitSecondofData {
    public int yptotalprice;
    public int ybprice;
    public int zfprice;

    public int getYptotalprice() {
        return yptotalprice;
    }

    public int getYbprice() {
        return ybprice;
    }
}
