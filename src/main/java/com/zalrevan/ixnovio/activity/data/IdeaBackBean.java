package com.zalrevan.ixnovio.activity.data;

/** A feedback category choice: its label and type code. */
public class IdeaBackBean {
    private String text;
    private int type;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
