/*
 * A mutable holder for one place, made of display texts and a coordinate pair. Each value is set
 * separately, and nothing ties latitude to longitude.
 */
package com.solderia.newfresh.bean;

/**
 * One place offered in a nearby-address list: the current fix or a point of interest around it.
 * Filled by hand from the map SDK, never parsed. The coordinates are boxed, so they stay null until
 * set.
 */
public class LocationInfo {

    private String address;
    private String city;
    private String title;
    /**
     * Boxed so that null can mean not set; unboxing a null value into a double throws
     * NullPointerException.
     */
    private Double latitude;
    /**
     * The longitude.
     */
    private Double lonTitude;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    /**
     * Pairs with getLatitude. The odd spelling is part of the accessor names, so callers must use
     * it as written.
     */
    public Double getLonTitude() {
        return lonTitude;
    }

    public void setLonTitude(Double lonTitude) {
        this.lonTitude = lonTitude;
    }
}
