/*
 * Serializable record of name, address and tel strings, with no logic.
 */
package com.zalrevan.ixnovio.userclient.data;

import java.io.Serializable;

public class SHAData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public String address;
    public String tel;

}
