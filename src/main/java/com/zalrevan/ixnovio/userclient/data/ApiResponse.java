package com.zalrevan.ixnovio.userclient.data;

import java.util.List;

/** The answer of the newer API services: status header(s) and the returned rows. */
public class ApiResponse {
    public Header status;
    public Header header;
    public Header result;
    /** The status in the short form some screens read: b is the code, c the message. */
    public ShortHeader a;
    public String resultCode;
    public List data;
    public List dataList;
    public List items;
    public List list;
    public List b;
    public Object extra;

    /** Result code (0 on success) and message. */
    public static class Header {
        public int code;
        public int errorCode;
        public String message;
        public String text;
    }

    /** Result code (b, 0 on success) and message (c). */
    public static class ShortHeader {
        public int b;
        public String c;
    }
}
