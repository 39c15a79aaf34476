package com.ixnovio.javabean;

import java.util.List;

/** The body of an order list answer. */
public class OrderData {
    public List<OrderInfo> orderlist;
}
