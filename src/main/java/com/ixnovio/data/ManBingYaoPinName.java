package com.ixnovio.data;

/** A picked chronic-disease drug name and its count. */
public class ManBingYaoPinName {
    public String yaopinname;
    public int count;
}
