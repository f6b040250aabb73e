/* Stand-in for the AMap location SDK 5.x (com.amap.api:location): only the members this app calls. */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
