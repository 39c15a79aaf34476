/*
 * Serializable record of four strings; date is kept as text and never parsed here.
 */
package com.zalrevan.ixnovio.userclient.data;

import java.io.Serializable;

public class RecommendData implements Serializable {
    private static final long serialVersionUID = 1L;
    public String smkno;
    public String mobile;
    public String ismsrz;
    public String date;
}
