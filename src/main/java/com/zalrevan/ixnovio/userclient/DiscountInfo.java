package com.zalrevan.ixnovio.userclient;

import java.io.Serializable;

/** A discount of a pharmacy, handed to the discount screen (no field is read). */
public class DiscountInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
