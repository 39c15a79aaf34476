package com.ixnovio.data;

/** The answer to a chronic-disease qualification request: the id of the application. */
public class MBShenQingZiGeData {
    public int mxid;
}
