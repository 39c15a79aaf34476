/*
 * Serializable status block held by ResultData: text, code and a separate httpCode.
 */
package com.zalrevan.ixnovio.userclient.data;

import java.io.Serializable;

public class Status implements Serializable {
    private static final long serialVersionUID = 1L;
    public String text;
    public int code;
    public int httpCode;
}
