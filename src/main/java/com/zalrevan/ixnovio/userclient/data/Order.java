/*
 * Plain Serializable data holder with public fields and no logic. Amounts are int fen, so 1234
 * stands for 12.34 yuan.
 */
package com.zalrevan.ixnovio.userclient.data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** An order of the newer API: store, consignee, prices in fen, drugs and status. */
public class Order implements Serializable {
    private static final long serialVersionUID = 1L;
    public int id;
    public int orderId;
    public String orderNo;
    public int type;
    public int orderType;
    public int status;
    public String name;
    public String orderDate;
    public String createTime;
    public String calcTime;
    public String storeName;
    public String storeTel;
    public String storeAddress;
    public String address;
    public String phone;
    public String receiverName;
    public String receiverTel;
    public String receiverAddress;
    public int pickupType;
    public int paymentType;
    /**
     * An int amount in fen tops out at Integer.MAX_VALUE fen, about 21.4 million yuan.
     */
    public int totalPrice;
    public int totalFee;
    public int drugAmount;
    public int extraAmount;
    public int expressFee;
    public int kdFee;
    public int shippingPrice;
    public int couponPrice;
    public int selfPayPrice;
    public int insurancePrice;
    public int shiminkaFee;
    public int yibaoFee;
    /**
     * Each suggestion is a map from string keys to string values; no key is checked here.
     */
    public List<Map<String, String>> suggestions;
    /**
     * drugs and goodsList are separate lists, and nothing here keeps them in step.
     */
    public List<Drug> drugs;
    public List<Drug> goodsList;
}
