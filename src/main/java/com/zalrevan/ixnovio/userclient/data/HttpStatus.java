/*
 * Return value of the Http request methods: status or negative error code, plus body bytes.
 */
package com.zalrevan.ixnovio.userclient.data;

import java.io.Serializable;

public class HttpStatus implements Serializable {
    private static final long serialVersionUID = 1L;
    public int code;// 协议码
    public byte[] result;// 回包
}
