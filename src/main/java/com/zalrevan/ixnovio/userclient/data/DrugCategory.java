package com.zalrevan.ixnovio.userclient.data;

/** A drug category. */
public class DrugCategory {
    public int id;
    public String name;
}
