/* Stand-in for the AMap search SDK (com.amap.api:search; its server can't be had here): only the members this app calls. */
package com.amap.api.services.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The places the search and location stand-ins know, read from "/amap-places.json" on the class path, and the
 * searches over them: around a point (nearest first), by keyword, by address.
 */
public final class PlaceBook {
    private static List<Place> places;

    private PlaceBook() {
    }

    public static final class Place {
        public final String name, address, province, city, district, street, number, type;
        public final double latitude, longitude;

        Place(JSONObject o) throws JSONException {
            name = o.getString("name");
            address = o.getString("address");
            province = o.getString("province");
            city = o.getString("city");
            district = o.getString("district");
            street = o.getString("street");
            number = o.getString("number");
            type = o.getString("type");
            latitude = o.getDouble("latitude");
            longitude = o.getDouble("longitude");
        }

        /** Province (when it isn't the city itself), city, district, street and number. */
        public String fullAddress() {
            return (province.equals(city) ? "" : province) + city + district + street + number;
        }

        /** Great-circle distance in metres to a point. */
        public double metresTo(double lat, double lon) {
            double p1 = Math.toRadians(latitude), p2 = Math.toRadians(lat);
            double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                    + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lon - longitude) / 2), 2);
            return 2 * 6371000 * Math.asin(Math.sqrt(a));
        }

        boolean inCity(String query) {
            return query == null || query.isEmpty() || query.contains(city) || query.contains(district);
        }
    }

    static synchronized List<Place> all() {
        if (places == null) {
            List<Place> read = new ArrayList<>();
            try (InputStream in = PlaceBook.class.getResourceAsStream("/amap-places.json")) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                JSONArray array = new JSONArray(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
                for (int i = 0; i < array.length(); i++) {
                    read.add(new Place(array.getJSONObject(i)));
                }
            } catch (IOException | JSONException | NullPointerException e) {
                throw new IllegalStateException("amap-places.json is missing or broken", e);
            }
            places = read;
        }
        return places;
    }

    /** The place nearest a point, or null when there is none. */
    public static Place nearest(double lat, double lon) {
        Place best = null;
        for (Place p : all()) {
            if (best == null || p.metresTo(lat, lon) < best.metresTo(lat, lon)) {
                best = p;
            }
        }
        return best;
    }

    /**
     * Places whose name or address holds the keyword and whose type holds the type (an empty one matches all), in
     * the city when one is given; within radius metres of the centre, nearest first, when a centre is given.
     */
    public static List<PoiItem> search(String keyword, String type, String city, LatLonPoint centre, int radius) {
        List<Place> found = new ArrayList<>();
        for (Place p : all()) {
            // Matching here is plain substring containment over the bundled list, not the SDK's
            // server search, which ranks fuzzier matches; a null keyword or type throws.
            if ((p.name.contains(keyword) || p.address.contains(keyword)) && p.type.contains(type) && p.inCity(city)
                    && (centre == null || p.metresTo(centre.getLatitude(), centre.getLongitude()) <= radius)) {
                found.add(p);
            }
        }
        if (centre != null) {
            found.sort(Comparator.comparingDouble(p -> p.metresTo(centre.getLatitude(), centre.getLongitude())));
        }
        List<PoiItem> items = new ArrayList<>();
        for (Place p : found) {
            items.add(new PoiItem(p));
        }
        return items;
    }

    /** Points of the places in the city whose name, address or street the typed address names. */
    public static List<LatLonPoint> geocode(String address, String city) {
        List<LatLonPoint> points = new ArrayList<>();
        for (Place p : all()) {
            // Any substring overlap counts, so one address can give several points, in file order,
            // while the SDK's geocoder asks the server for the best match.
            if (!address.isEmpty() && p.inCity(city) && (address.contains(p.name) || address.contains(p.address)
                    || address.contains(p.street) || p.name.contains(address))) {
                points.add(new LatLonPoint(p.latitude, p.longitude));
            }
        }
        return points;
    }
}
