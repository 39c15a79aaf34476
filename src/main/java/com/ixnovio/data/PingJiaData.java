package com.ixnovio.data;

/** A review of an order (same record as activity.data.PingJiaData). */
public class PingJiaData extends com.zalrevan.ixnovio.activity.data.PingJiaData {
}
