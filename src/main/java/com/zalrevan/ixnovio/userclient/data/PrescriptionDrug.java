package com.zalrevan.ixnovio.userclient.data;

/** A drug of a chronic-disease prescription as listed (all shown as text; price in fen). */
public class PrescriptionDrug implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public String tag;
    public String name;
    public String spec;
    public String company;
    public String usage;
    public String storage;
    public String count;
    public int price;
    public String insuranceType;
}
