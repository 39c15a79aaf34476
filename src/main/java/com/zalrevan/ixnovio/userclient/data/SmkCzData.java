/*
 * Serializable place record: an id, name, address and phone strings, with latitude and longitude
 * held as doubles.
 */
package com.zalrevan.ixnovio.userclient.data;

import java.io.Serializable;

public class SmkCzData implements Serializable {
    private static final long serialVersionUID = 1L;
    public int id;
    public String placename;
    public String placeaddr;
    public String placetel;
    public double latitude;
    public double longitude;

}
