package com.zalrevan.ixnovio.userclient.data;

import java.io.Serializable;

/** A delivery address: consignee name, phone, address, default flag. */
public class ConsigneeAddress implements Serializable {
    private static final long serialVersionUID = 1L;
    public int id;
    public String name;
    public String phone;
    public String tel;
    public String address;
    public int isDefault;
}
