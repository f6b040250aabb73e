/* Stand-in for the AMap search SDK (com.amap.api:search; its server can't be had here): only the members this app calls. */
package com.amap.api.services.core;

/** A place found by a search: its name (title), address (snippet), city and point. */
public class PoiItem {
    private final PlaceBook.Place place;

    PoiItem(PlaceBook.Place place) {
        this.place = place;
    }

    public String getTitle() { return place.name; }

    public String getSnippet() { return place.address; }

    public String getCityName() { return place.city; }

    public LatLonPoint getLatLonPoint() { return new LatLonPoint(place.latitude, place.longitude); }
}
