/*
 * Serializable store reference; YouHuiJuanAdapterOfPd joins the names into a row's store sentence.
 */
package com.zalrevan.ixnovio.activity.data;

import java.io.Serializable;

/**
 * 优惠券适用药店的实体类
 *
 */
public class YhqDrugStore implements Serializable{
    
    public int id;    
    public String name;
    private static final long serialVersionUID = 1L;


}
