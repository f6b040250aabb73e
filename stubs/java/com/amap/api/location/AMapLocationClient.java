/* Stand-in for the AMap location SDK 5.x (com.amap.api:location): only the members this app calls. The position is
   the one the device's LocationManager holds (under Robolectric: what a run set there); the address is that of the
   nearest place in the search stand-in's list of places (com.amap.api.services.core.PlaceBook). */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceBook;

/** Reports on the main thread, once or every interval, the newest position of the enabled providers. */
public class AMapLocationClient {
    /** A place farther than this from the position gives it no address. */
    private static final double ADDRESS_RADIUS_METRES = 1000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!option.isOnceLocation()) {
                handler.postDelayed(this, option.getInterval());
            }
            if (listener != null) {
                listener.onLocationChanged(locate());
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stopLocation() {
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return AMapLocation.failure(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限");
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        // Only the last known positions are read and no new fix is ever requested, unlike the SDK,
        // which locates by GPS, network or Wi-Fi; mode, mock, cache, latest-fix and timeout
        // options have no effect.
        for (String provider : manager.getProviders(true)) {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                newest = last;
            }
        }
        if (newest == null) {
            return AMapLocation.failure(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES, "定位失败，设备没有位置");
        }
        AMapLocation fix = new AMapLocation(newest);
        // The type is always GPS here, even when the newest position came from the network
        // provider.
        fix.setLocationType(AMapLocation.LOCATION_TYPE_GPS);
        PlaceBook.Place place = PlaceBook.nearest(fix.getLatitude(), fix.getLongitude());
        if (option.isNeedAddress() && place != null
                && place.metresTo(fix.getLatitude(), fix.getLongitude()) <= ADDRESS_RADIUS_METRES) {
            fix.country = "中国";
            fix.province = place.province;
            fix.city = place.city;
            fix.district = place.district;
            fix.street = place.street;
            fix.streetNum = place.number;
            fix.aoiName = place.name;
            fix.address = place.fullAddress();
        }
        return fix;
    }
}
