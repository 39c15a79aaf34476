package com.zalrevan.ixnovio.userclient.data;

import java.util.List;

/** The answer of the payment-opening service: header (code, message) and rows. */
public class ResponseResult {
    public ApiResponse.Header header;
    public List data;
}
