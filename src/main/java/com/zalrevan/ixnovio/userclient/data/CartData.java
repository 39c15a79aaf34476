/*
 * Plain Serializable holder of a cart's data with public fields and no logic; the fixed
 * serialVersionUID 1L keeps serialized copies readable after compatible field changes.
 */
package com.zalrevan.ixnovio.userclient.data;

import java.io.Serializable;
import java.util.List;

/** A cart being turned into an order: store, drugs, delivery and consignee. */
public class CartData implements Serializable {
    private static final long serialVersionUID = 1L;
    public int cartId;
    public int userId;
    public int storeId;
    public String storeAddress;
    public String address;
    public int deliveryType;
    public int deliveryMode;
    public int isNew;
    public int isNewAddress;
    public ConsigneeAddress consignee;
    public ConsigneeAddress receiver;
    public List<Drug> drugs;
    public List<Drug> items;
    /**
     * Each entry pairs a drug id with a count.
     */
    public List<CartItemStock> itemStocks;
}
