package com.zalrevan.ixnovio.userclient.data;

/** A search history line. */
public class HistoryMessage {
    public String content;
}
