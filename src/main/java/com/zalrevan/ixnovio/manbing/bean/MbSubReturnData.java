/*
 * Serializable holder of five private fields: two ints, an integer list and two strings.
 */
package com.zalrevan.ixnovio.manbing.bean;

import java.io.Serializable;
import java.util.List;

public class MbSubReturnData implements Serializable {

    private int storeid;
    private int mxid;
    private List<Integer> mxbypbid;
    private String storename;
    private String zdbq;
}
