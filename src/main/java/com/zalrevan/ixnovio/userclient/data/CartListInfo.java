/*
 * Serializable cart list item holding ydid fields, a count and text, a nested SJRinfo, delivery
 * strings, and a selection mark kept in choiceflag.
 */
package com.zalrevan.ixnovio.userclient.data;

import java.io.Serializable;

/**
 * @Description: 购物车列表项
 */
public class CartListInfo implements Serializable {
    public int ydid;
    public String ydname;
    public String ydaddr;
    public int total;          // 商家下商品数量
    public String text;        // 购物车描述
    public boolean hasOTC;     // 是否有OTC/RX药品数据项
    /**
     * Starts at 0; getFlag and setFlag read and write it as is, with no range check, so callers
     * decide which values mean selected.
     */
    public int choiceflag=0;     // 选择标记

    public  SJRinfo sjr;    //收货人
    public  String psr;     //配送人
    public  String pssm;    //配送说明
    public  String ypxq;
    public  String psrphone;    //配送人电话

    public int getFlag(){
        return choiceflag;
    }
    public void setFlag(int flag){
        this.choiceflag = flag;
    }
}
