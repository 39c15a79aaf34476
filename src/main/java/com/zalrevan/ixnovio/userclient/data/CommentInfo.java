package com.zalrevan.ixnovio.userclient.data;

/** A review: author, time, text, drug count and scores (0-10). */
public class CommentInfo {
    public String name;
    public String headUrl;
    public String createTime;
    public String content;
    public int drugCount;
    public int drugScore;
    public int deliveryScore;
}
