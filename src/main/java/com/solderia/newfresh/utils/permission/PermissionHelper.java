/*
 * Runs one runtime permission request for an Activity. requestPermissions asks the system only for
 * permissions that are still missing. The Activity passes its result callback to
 * onRequestPermissionsResult, which sorts the answers and tells the listener once. The request
 * code links those two halves, so each helper needs a code no other request of that Activity uses.
 * Below Android 6.0, or when nothing is missing, the listener is called from requestPermissions
 * directly and no result callback follows.
 */
package com.solderia.newfresh.utils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks an Activity's user for runtime permissions and reports the answer. The Activity forwards
 * its onRequestPermissionsResult to {@link #onRequestPermissionsResult}.
 */
public class PermissionHelper {

    /** Told the outcome of {@link #requestPermissions}. */
    public interface OnPermissionListener {
        /** Every permission asked for is granted (now or from before). */
        void onAllGranted();

        /**
         * Some permissions were refused.
         *
         * @param denied       the refused ones
         * @param neverAskAgain the refused ones for which the system will no longer show the dialog,
         *                      so the user can only grant them in the app's settings
         */
        void onDenied(List<String> denied, List<String> neverAskAgain);
    }

    private final Activity activity;
    /**
     * Compared with the code in onRequestPermissionsResult to pick out the answer to this helper's
     * own request.
     */
    private final int requestCode;
    private final OnPermissionListener listener;

    public PermissionHelper(Activity activity, int requestCode, OnPermissionListener listener) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.listener = listener;
    }

    /**
     * Asks for those of permissions that are not granted yet. Below Android 6.0 permissions are
     * granted at install, and when nothing is missing, the listener hears onAllGranted at once.
     */
    public void requestPermissions(String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener.onAllGranted();
            return;
        }
        List<String> missing = new ArrayList<>();
        // No permissions at all leaves missing empty, which counts as all granted.
        for (String permission : permissions) {
            // Granted and repeated permissions are skipped; CAMERA, CAMERA with CAMERA not granted
            // asks for [CAMERA] once.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
                    && !missing.contains(permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onAllGranted();
        } else {
            activity.requestPermissions(missing.toArray(new String[0]), requestCode);
        }
    }

    /**
     * The Activity's onRequestPermissionsResult. Returns false, doing nothing, for an answer to some
     * other request.
     */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != this.requestCode) {
            return false;
        }
        List<String> denied = new ArrayList<>();
        List<String> neverAskAgain = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A grantResults shorter than permissions counts the permissions without a result as
            // denied instead of reading past the array.
            boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                denied.add(permissions[i]);
                // After a refusal, no rationale to show means the system will not ask again, so
                // the permission is listed in neverAskAgain as well.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !activity.shouldShowRequestPermissionRationale(permissions[i])) {
                    neverAskAgain.add(permissions[i]);
                }
            }
        }
        // An empty answer means the request was interrupted: nothing was granted.
        if (permissions.length == 0 || grantResults.length == 0) {
            listener.onDenied(denied, neverAskAgain);
        } else if (denied.isEmpty()) {
            listener.onAllGranted();
        } else {
            listener.onDenied(denied, neverAskAgain);
        }
        // True tells the Activity this answer belonged to this helper.
        return true;
    }
}
