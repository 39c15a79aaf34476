package com.zalrevan.ixnovio.userclient.data;

/** A citizen-card recharge outlet. */
public class RechargeOutletInfo {
    public String address;
    public String content;
}
