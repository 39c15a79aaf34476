package com.ixnovio.data;

/** A drug category (id and name). */
public class DrugClassifyData {
    public int id;
    public String name;
}
