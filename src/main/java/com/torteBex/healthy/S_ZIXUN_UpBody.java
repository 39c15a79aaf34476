/*
 * Serializable holder for two int request values, a category id and a flag for whether view counts
 * are wanted, each read and written through a plain getter and setter.
 */
package com.torteBex.healthy;

import java.io.Serializable;

/*
健康咨询分类实体类
 */
public class S_ZIXUN_UpBody implements Serializable {
    private int categoryid;  //分类ID
    //请求是否需要浏览量标识
    private int isview;

    public int getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(int categoryid) {
        this.categoryid = categoryid;
    }

    public int getIsview() {
        return isview;
    }

    public void setIsview(int isview) {
        this.isview = isview;
    }
}
