package com.ixnovio.data;

/** An uploaded image (its URL). */
public class ImgsData {
    public String imgurl;
}
