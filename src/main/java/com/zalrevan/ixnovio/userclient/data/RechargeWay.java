package com.zalrevan.ixnovio.userclient.data;

/** A way to recharge a citizen card (no field is read). */
public class RechargeWay {
}
