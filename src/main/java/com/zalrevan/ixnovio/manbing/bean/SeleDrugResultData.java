/*
 * Serializable container for two public lists of MBStep1YaoListData, datas and beforeBuy.
 */
package com.zalrevan.ixnovio.manbing.bean;

import com.ixnovio.data.MBStep1YaoListData;

import java.io.Serializable;
import java.util.List;

public class SeleDrugResultData implements Serializable {


    public List<MBStep1YaoListData> datas;
    public List<MBStep1YaoListData> beforeBuy;
}
