/*
 * Serializable update record with url, text and flag fields and an AdInfo list that starts empty,
 * not null.
 */
package com.zalrevan.ixnovio.userclient.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UpdateData implements Serializable {

    public String updateurl;
    public String text;

    public String tobb;
    public int isbx = 0;
    public List<AdInfo> adverlist = new ArrayList<AdInfo>();

}
