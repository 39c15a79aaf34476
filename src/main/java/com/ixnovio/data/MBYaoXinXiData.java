package com.ixnovio.data;

import java.util.ArrayList;
import java.util.List;

/** The drugs picked during a chronic-disease application (ids, quantities, disease types). */
public class MBYaoXinXiData {
    public static List<Integer> drugid = new ArrayList<Integer>();
    public static List<Integer> drugquantity = new ArrayList<Integer>();
    public static List<Integer> drugtype = new ArrayList<Integer>();
}
