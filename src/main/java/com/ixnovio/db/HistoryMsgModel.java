package com.ixnovio.db;

/** A stored drug search keyword. */
public class HistoryMsgModel {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
