package com.ixnovio.javabean;

import java.io.Serializable;

/** The answer to a payment: the balance left, in fen. */
public class PaySecondData implements Serializable {
    private static final long serialVersionUID = 1L;
    public int yue;
}
