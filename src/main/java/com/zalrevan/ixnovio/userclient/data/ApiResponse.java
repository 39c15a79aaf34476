package com.zalrevan.ixnovio.userclient.data;

import java.util.List;

/** The answer of the newer API services: status header(s) and the returned rows. */
public class ApiResponse {
    public Header status;
    public Header header;
    public Header result;
    public String resultCode;
    public List data;
    public List dataList;
    public List items;
    public List list;
    public Object extra;

    /** Result code (0 on success) and message. */
    public static class Header {
        public int code;
        public int errorCode;
        public String message;
        public String text;
    }
}
