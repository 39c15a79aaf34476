package com.zalrevan.ixnovio.userclient.data;


/** The answer of the payment-opening service: header (code, message) and rows. */
public class ResponseResult extends ApiResponse {
}
