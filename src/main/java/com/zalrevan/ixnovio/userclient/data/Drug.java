package com.zalrevan.ixnovio.userclient.data;

import java.io.Serializable;
import java.util.List;

/** A drug of the newer API (as sold by a store, in a cart or an order). Prices in fen. */
public class Drug implements Serializable {
    private static final long serialVersionUID = 1L;
    public int id;
    public int drugId;
    public int ypid;
    public int skuId;
    public int storeId;
    public int shopId;
    public String name;
    public String spec;
    public String manufacturer;
    public String approvalNumber;
    public String indication;
    public String function;
    public String instructions;
    public String deliveryInfo;
    public String pssmUrl;
    public String detailUrl;
    public List<String> imageUrls;
    public List<String> images;
    public List comments;
    public int drugType;
    public int otcFlag;
    public int prescription;
    public int refuse;
    public int stock;
    public int count;
    public int quantity;
    public int price;
    public int originalPrice;
    public int discountPrice;
    public int salePrice;
    public int marketPrice;
    public int costPrice;
    public int refPrice;
    public int basePrice;
    public int unitPrice;
    /** The order the drug was bought in (the evaluate list). */
    public int orderId;
    public StoreInfo store;
    public DrugInfo info;
}
