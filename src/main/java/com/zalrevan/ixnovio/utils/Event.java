package com.zalrevan.ixnovio.utils;

/** An EventBus message between screens: its type, and whether the main screen shows a dialog. */
public class Event {
    private int type;
    private int zcDialog;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getZcDialog() {
        return zcDialog;
    }
}
