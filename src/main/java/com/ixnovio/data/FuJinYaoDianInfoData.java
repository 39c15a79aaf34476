/*
 * Serializable flat record of public fields, also held in lists by MapData. latitude and longitude
 * are doubles, while the other numbers are ints.
 */
package com.ixnovio.data;

import java.io.Serializable;
import java.util.List;

/** A nearby pharmacy (list and map of pharmacies). */
public class FuJinYaoDianInfoData implements Serializable {
    private static final long serialVersionUID = 1L;
    public int ydid;
    public String ydname;
    public String ydimg;
    public String ydaddr;
    public String ydphone;
    public String juli;
    public int isyb;
    public int ismcyf;
    public String ismcyf_name;
    public int ishasyhq;
    public double latitude;
    public double longitude;
    public List<String> pssm;
}
