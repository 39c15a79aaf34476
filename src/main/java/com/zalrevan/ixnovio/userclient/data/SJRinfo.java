package com.zalrevan.ixnovio.userclient.data;

import java.io.Serializable;

/**
 * @Description: 购物车下收货人信息
 */
public class SJRinfo implements Serializable {
    public int sjrid;           // 收货人Id
    /**
     * Spelled isdefalt here, but isdefault in ShouHuoAddressInfo.
     */
    public int isdefalt;        // 是否默认
    public String sjraddr;      // 送货地址
    public String sjrname;      // 收货人
    public String sjrtel;       // 收货电话
}
