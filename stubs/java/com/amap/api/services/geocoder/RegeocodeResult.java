/* Stand-in for the AMap search SDK (com.amap.api:search; its server can't be had here): only the members this app calls. */
package com.amap.api.services.geocoder;

/** Only named by the listener: the app asks for no reverse geocoding. */
public class RegeocodeResult {
}
