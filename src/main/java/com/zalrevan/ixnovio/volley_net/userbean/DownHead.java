package com.zalrevan.ixnovio.volley_net.userbean;

/** The head of a server answer: result code ("0000" on success) and message text. */
public class DownHead {
    private String code;
    private String text;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
