package com.ixnovio.data;

import java.util.ArrayList;
import java.util.List;

/** The chronic-disease type and drug names picked during an application. */
public class ManBingInfoData {
    public static List<ManBingYaoPinName> list = new ArrayList<ManBingYaoPinName>();
    public static int mxbtype;
    public static String yaofenlei;
}
