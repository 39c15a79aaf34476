/*
 * Serializable advertisement record whose public fields are assigned directly with no checks;
 * UpdateData holds a list of them in adverlist, and the image, link and text fields are all plain
 * strings.
 */
package com.zalrevan.ixnovio.userclient.data;

import java.io.Serializable;

/**
 * @Description: 广告信息数据封装
 */
public class AdInfo implements Serializable {

    public int id;                      // 广告id
    public String imgurl;               // 广告图片地址
    public String adurl;                // 广告跳转链接
    public int adtype;                  // 广告类型
    public String title;                // 广告标题
    public String addesc;               // 广告描述
    public String createtime;           // 创建时间
    public String shareimg;             // 分享图片地址
    public int isonline;                // 是否在线
    public String cmpimg;
}
