/*
 * Gson request body for a paged drug query; each annotation pins the JSON key, so renaming a field
 * keeps the wire name unchanged.
 */
package com.zalrevan.ixnovio.manbing.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MbSelDrugRequestData implements Serializable {
    @SerializedName("userid")
    public int userid;
    @SerializedName("mxbtype")
    public String mxbtype;// 1-糖尿病，2-高血压
    @SerializedName("drugname")
    public String drugname;
    @SerializedName("pagecount")
    public int pagecount;
    @SerializedName("pageindex")
    public int pageindex;
}
