/*
 * Holds three fixed string constants, each a key value for other code to compare or pass on.
 */
package com.torteBex.drugInfo;

public class Contents {

    /**
     * 说明书
     */
    public static final String XW = "shuomingshu";

    /**
     * 评价
     */
    public static final String YL = "pingjia";

    /**
     * 药品
     */
    public static final String ZH = "yaopin";

}
