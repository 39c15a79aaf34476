package com.ixnovio.data;

/** What to share for a health news article: title, text and image. */
public class JKZXShareData {
    public String title;
    public String content;
    public String img;
}
