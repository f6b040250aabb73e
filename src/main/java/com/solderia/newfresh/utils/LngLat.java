/*
 * The fields are public and mutable with no range check, so any double, including out-of-range
 * degrees, is stored as given.
 */
package com.solderia.newfresh.utils;

/**
 * A point given by longitude and latitude in degrees. Longitude comes first, unlike the map's
 * LatLng.
 */
public class LngLat {

    public double longitude;
    public double latitude;

    public LngLat(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
