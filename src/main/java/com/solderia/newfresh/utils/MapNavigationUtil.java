package com.solderia.newfresh.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.solderia.newfresh.BaseApplication;

/**
 * Hands a route to the AMap (高德地图) navigation app installed on the device.
 */
public class MapNavigationUtil {

    /** Package name of the AMap app. */
    private static final String GAODE_PACKAGE = "com.autonavi.minimap";

    /**
     * Whether the AMap app is installed.
     */
    public static boolean isGdMapInstalled() {
        Context context = BaseApplication.getAppContext();
        // With no application context, AMap is reported as missing.
        if (context == null) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent. Its return
            // value is not needed.
            context.getPackageManager().getPackageInfo(GAODE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens AMap's route planning from (sLat, sLng) named sName to (dLat, dLng) named dName, by
     * car. A start of 0.0, 0.0 means no start is given, and AMap starts from where the user is.
     * Coordinates are GCJ-02, as AMap's own location gives them.
     */
    public static void openGaoDeNavi(Context context, double sLat, double sLng, String sName,
                                     double dLat, double dLng, String dName) {
        Uri.Builder uri = new Uri.Builder()
                .scheme("amapuri")
                .authority("route")
                .path("/plan/")
                .appendQueryParameter("sourceApplication", context.getPackageName());
        // The start is omitted only when both values are zero, so a start of (0.0, 30.0) is still
        // sent.
        if (sLat != 0.0 || sLng != 0.0) {
            // appendQueryParameter percent-encodes each value, so names with spaces or Chinese
            // text arrive intact.
            uri.appendQueryParameter("slat", String.valueOf(sLat))
                    .appendQueryParameter("slon", String.valueOf(sLng));
            if (sName != null) {
                uri.appendQueryParameter("sname", sName);
            }
        }
        uri.appendQueryParameter("dlat", String.valueOf(dLat))
                .appendQueryParameter("dlon", String.valueOf(dLng));
        if (dName != null) {
            uri.appendQueryParameter("dname", dName);
        }
        // dev=0: the coordinates are already GCJ-02; t=0: drive.
        uri.appendQueryParameter("dev", "0")
                .appendQueryParameter("t", "0");

        Intent intent = new Intent(Intent.ACTION_VIEW, uri.build());
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage(GAODE_PACKAGE);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or Android refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
