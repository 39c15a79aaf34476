/*
 * Serializable coupon record: ids, code, validity text, type, amounts, condition, images and the
 * stores it applies to. It also carries the select and isHide flags.
 */
package com.zalrevan.ixnovio.activity.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class YhqData  implements Serializable{

    private static final long serialVersionUID = 1L;

    public int useryhqid;

    public int yhqid;//优惠券id

    public String yhqcode;

    public String yxq;

    public String type;//(0成交额:1单品优惠)

    /**
     * YouHuiJuanAdapterOfPd divides this by 100 for display, so 500 shows as "5".
     */
    public int yhqprice;

    public int mprice;

    public String yhtj;

    public String content;//使用范围

    public String title;
    public String img;
    public String jetext;//金额
    public String condition; //优惠条件
    /**
     * This list and storeInfos start empty, not null, in a newly constructed instance.
     */
    public List<String> imglist = new ArrayList<String>();//图片
    public String zdmc;
    public int typeid; //（ 1：平台红包;2商家红包）
    public List<YhqDrugStore> storeInfos = new ArrayList<YhqDrugStore>();
    
    public boolean select;//是否选择
    public boolean isHide; //优惠券是否过期

    /**
     * Prints only a subset of the fields; for example, yhqcode, condition and typeid are omitted.
     */
    @Override
    public String toString() {
        return "YhqData [img=" + img + ", jetext=" + jetext + ", storeInfos="
                + storeInfos + ", title=" + title + ", useryhqid=" + useryhqid
                + ", yhqid=" + yhqid + ", yhqprice=" + yhqprice + ", select="
                + select + ", isHide=" + isHide + "]";
    }
    
    
}
