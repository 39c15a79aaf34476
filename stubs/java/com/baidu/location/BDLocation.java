/*
 * Stand-in for the Baidu location SDK (not served by any registry): one position fix, as built by
 * LocationClient from the settings it reads.
 */
package com.baidu.location;

public class BDLocation {
    /** A fix from satellites. */
    public static final int TypeGpsLocation = 1;
    /** A fix from the network. The stand-in's fixes are of this type. */
    public static final int TypeNetWorkLocation = 2;
    /** No fix could be had. */
    public static final int TypeServerError = 3;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String addrStr;
    private final String city;

    BDLocation(int locType, double latitude, double longitude, float radius, String addrStr,
            String city) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.addrStr = addrStr;
        this.city = city;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return radius;
    }

    /** Heading in degrees; this host has no compass, so it is 0. */
    public float getDirection() {
        return 0f;
    }

    /** Speed in km/h; the stand-in's fixes come from the network, so it is 0. */
    public float getSpeed() {
        return 0f;
    }

    /** This host has no satellite receiver, so it is 0. */
    public int getSatelliteNumber() {
        return 0;
    }

    /** The address, or null when the option did not ask for one. */
    public String getAddrStr() {
        return addrStr;
    }

    /** The city, or null when the option did not ask for an address. */
    public String getCity() {
        return city;
    }
}
