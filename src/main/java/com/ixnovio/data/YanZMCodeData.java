package com.ixnovio.data;

/** The answer to an SMS verification code request: the index of the code sent. */
public class YanZMCodeData {
    public int valindex;
}
