package com.zalrevan.ixnovio.userclient.data;

/** A stored search keyword. */
public class HistoryMsg {
    private String content;

    public void setContent(String content) {
        this.content = content;
    }

    public String getKeyword() {
        return content;
    }
}
