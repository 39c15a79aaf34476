package com.zalrevan.ixnovio.userclient.data;

import java.io.Serializable;
import java.util.List;

/** An order of the order list: pharmacy, status, price (fen), drugs and pick-up QR code. */
public class OrderInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public int orderId;
    public int status;
    public String statusText;
    public String pharmacyName;
    public String createTime;
    public int price;
    public String qrCodeUrl;
    public List<DrugInfo> drugs;
}
