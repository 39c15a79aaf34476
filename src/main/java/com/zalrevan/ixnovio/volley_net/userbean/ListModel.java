/*
 * Generic serializable holder for one ArrayList. getList returns null until either setList
 * overload runs.
 */
package com.zalrevan.ixnovio.volley_net.userbean;

import java.io.Serializable;
import java.util.ArrayList;

public class ListModel<T> implements Serializable{
    private static final long serialVersionUID = 1L;

    private ArrayList<T> mdata;

    /**
     * Always builds a fresh list; a null array gives an empty list, not null.
     */
    public void setList(T[] ts) {
        mdata = new ArrayList<T>();
        if (ts != null) {
            for (T t : ts) {
                mdata.add(t);
            }
        }
    }

    public ArrayList<T> getList() {
        return mdata;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setList(ArrayList<T> mdata) {
        this.mdata = mdata;
    }
}
