/*
 * Holds two YhqData lists, usable and unusable coupons. toString prints both through the lists'
 * own toString.
 */
package com.zalrevan.ixnovio.activity.data;

import java.io.Serializable;
import java.util.List;

public class SelectYhData implements Serializable
{
    private static final long serialVersionUID = 1L;
    public List<YhqData> yhqlist_ky; //可用
    public List<YhqData> yhqlist_bky;	//不可用
    
    @Override
    public String toString()
    {
        return "SelectYhData [yhqlist_ky=" + yhqlist_ky + ", yhqlist_bky="
                + yhqlist_bky + "]";
    }
    
    
}
