/*
 * Serializable address list payload: a total count and a list of ShouHuoAddressInfo, with nothing
 * here tying total to the list size.
 */
package com.zalrevan.ixnovio.userclient.data;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 服务器端收货地址数据结构
 */

public class ShouHuoAddressData implements Serializable {
    private static final long serialVersionUID = 1L;
    public int total;
    public List<ShouHuoAddressInfo> sjrinfo;

}
