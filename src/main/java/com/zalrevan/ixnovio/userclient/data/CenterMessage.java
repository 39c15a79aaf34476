package com.zalrevan.ixnovio.userclient.data;

import com.zalrevan.ixnovio.activity.data.SystemMessageData;

/** A message of the message centre (a SystemMessageData with its display time). */
public class CenterMessage extends SystemMessageData {
    public String time;
}
