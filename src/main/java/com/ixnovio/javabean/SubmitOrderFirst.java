package com.ixnovio.javabean;

import com.zalrevan.ixnovio.userclient.data.SJRinfo;

/** The first step of an order: default consignee, delivery price and cart detail id. */
public class SubmitOrderFirst {
    public SJRinfo sjr;
    public String kdprice;
    public int detailid;
}
