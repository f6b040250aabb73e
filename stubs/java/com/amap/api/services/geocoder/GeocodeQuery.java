/* Stand-in for the AMap search SDK (com.amap.api:search; its server can't be had here): only the members this app calls. */
package com.amap.api.services.geocoder;

public class GeocodeQuery {
    final String locationName;
    final String city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName == null ? "" : locationName.trim();
        this.city = city;
    }
}
