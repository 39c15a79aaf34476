package com.zalrevan.ixnovio.userclient.data;

/** A cart row: the store and the drug spec it holds. */
public class CartItem {
    public int storeId;
    public int specId;
}
