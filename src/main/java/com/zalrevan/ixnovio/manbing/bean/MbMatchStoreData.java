/*
 * Gson-mapped holder whose storelist field receives the JSON array under key storelist.
 */
package com.zalrevan.ixnovio.manbing.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MbMatchStoreData implements Serializable {
    @SerializedName("storelist")
    public List<MBSelYaoDianInfoData> storelist;
}
