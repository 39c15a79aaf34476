package com.ixnovio.data;

import java.util.List;

/** The body of the cart answer: one group per pharmacy. */
public class GouWuCheData {
    public List<DrugItem> cartlist;
}
