/*
 * Stand-in for the Baidu map SDK (not served by any registry): the user's own position as shown
 * on the map.
 */
package com.baidu.mapapi.map;

public class MyLocationData {
    public final double latitude;
    public final double longitude;
    /**
     * The stub's MapView never reads accuracy or direction: it draws a halo of fixed size, whereas
     * Baidu's map sizes an accuracy circle from accuracy and can turn the icon by direction.
     */
    public final float accuracy;
    public final float direction;
    public final float speed;
    public final int satellitesNum;

    MyLocationData(Builder b) {
        latitude = b.latitude;
        longitude = b.longitude;
        accuracy = b.accuracy;
        direction = b.direction;
        speed = b.speed;
        satellitesNum = b.satellitesNum;
    }

    public static class Builder {
        private double latitude;
        private double longitude;
        private float accuracy;
        private float direction;
        private float speed;
        private int satellitesNum;

        public Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder accuracy(float accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        public Builder direction(float direction) {
            this.direction = direction;
            return this;
        }

        public Builder speed(float speed) {
            this.speed = speed;
            return this;
        }

        public Builder satellitesNum(int satellitesNum) {
            this.satellitesNum = satellitesNum;
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(this);
        }
    }
}
