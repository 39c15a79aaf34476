package com.ixnovio.javabean;

/** The answer to submitting an order: its id and whether it holds prescription drugs. */
public class SubmitOrderThirdData {
    public int orderid;
    public int isoct;
}
