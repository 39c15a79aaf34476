package com.zalrevan.ixnovio.userclient.data;

/** The answer to a payment verification code request: code id and phone hint. */
public class ValidCodeInfo {
    public String validId;
    public String phoneTip;
}
