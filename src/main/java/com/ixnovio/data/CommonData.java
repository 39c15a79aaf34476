package com.ixnovio.data;

import java.io.Serializable;

/** The head of a server response: result code ("0000" on success) and message text. */
public class CommonData implements Serializable {
    private static final long serialVersionUID = 1L;
    public String code;
    public String text;
}
