package com.zalrevan.ixnovio.userclient.data;

import java.io.Serializable;
import java.util.List;

/** A settlement of an order: amounts by payer (fen), payment id and status, drug changes. */
public class OrderPayInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public int orderId;
    public int payId;
    public int payStatus;
    public int sendSms;
    public int totalFee;
    public int deliveryFee;
    public int payTotal;
    public int balance;
    public int cardPay;
    public int insurancePay;
    public List<ChangeInfo> changeList;
    public List<ChangeInfo> changeInfoList;
}
