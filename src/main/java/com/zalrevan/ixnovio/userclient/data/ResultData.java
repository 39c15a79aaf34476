/*
 * Serializable response holder: a Status, raw lists, untyped object slots and int counters that
 * each caller fills and reads as its own request needs.
 */
package com.zalrevan.ixnovio.userclient.data;

import java.io.Serializable;
import java.util.List;

public class ResultData implements Serializable {
    private static final long serialVersionUID = 1L;
    public Status status;
    /**
     * Raw lists: readers assign them to the element type they expect.
     */
    @SuppressWarnings("rawtypes")
    public List list;

    @SuppressWarnings("rawtypes")
    public List listSecond;
    public Object object;
    public Object objList;
    public Object objHead;
    public Object obj;

    public int commonNumber;

    public int type0count;
    public int type1count;
    public int type2count;
    public int iscollect;

    /**
     * Starts as an empty string, so reading msg before anything sets it gives "" rather than null.
     */
    public String msg = "";

}
