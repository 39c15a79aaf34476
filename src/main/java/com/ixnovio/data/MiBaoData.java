package com.ixnovio.data;

/** A user's security question id. */
public class MiBaoData {
    public int mbwtid;
}
