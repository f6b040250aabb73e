/*
 * A single static check connects onRequestPermissionsResult to a PermissionGrant callback. It
 * finds each needed permission's position in the asked list and reads the answer at that index.
 * Only full success is reported: a denial, a missing entry or an interrupted request ends with no
 * call at all.
 */
package com.solderia.newfresh.utils;

import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.List;

/**
 * Reads the answer to a runtime permission request.
 */
public class PermissionUtils {

    /**
     * Told when the permissions a request needed were granted.
     */
    public abstract static class PermissionGrant {
        /**
         * @param requestCode  the request's code
         * @param permissions  the permissions the request asked for
         * @param grantResults the answer for each of them
         * @param permission   the permissions the caller needed, or null when it needed all of them
         */
        public abstract void onPermissionGranted(int requestCode, String[] permissions, int[] grantResults, String[] permission);
    }

    /**
     * Passes an Activity's onRequestPermissionsResult on to grant when every needed permission was
     * granted in this answer. The needed ones are requestPermissions, or every permission asked for
     * when that is null. An empty answer (the request was interrupted) grants nothing.
     */
    public static void requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                String[] requestPermissions, PermissionGrant grant) {
        if (permissions == null || grantResults == null || grantResults.length == 0 || grant == null) {
            return;
        }
        List<String> asked = Arrays.asList(permissions);
        // Example: asked [CAMERA, STORAGE] and answered [GRANTED, DENIED]. Needing [CAMERA] calls
        // grant, while needing null checks both and stops at STORAGE.
        String[] needed = requestPermissions != null ? requestPermissions : permissions;
        for (String permission : needed) {
            int index = asked.indexOf(permission);
            // The length check guards against an answer shorter than the list of permissions.
            if (index < 0 || index >= grantResults.length
                    || grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // requestPermissions is passed on as given, so the callback receives null when every
        // permission was needed.
        grant.onPermissionGranted(requestCode, permissions, grantResults, requestPermissions);
    }
}
