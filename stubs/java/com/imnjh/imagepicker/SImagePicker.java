/* Stand-in for the SImagePicker image picker (not served by any registry here): only the members this app calls. A plain stand-in with no gallery: it shows nothing and picks nothing. */
package com.imnjh.imagepicker;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

/**
 * Picker request without a gallery. The options are accepted and ignored; forResult(int) sends
 * RESULT_CANCELED with the request code back to the activity's onActivityResult.
 */
public class SImagePicker {

    private final Activity activity;

    private SImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static SImagePicker from(Activity activity) {
        return new SImagePicker(activity);
    }

    /** Accepted and ignored. */
    public SImagePicker maxCount(int maxCount) {
        return this;
    }

    /** Accepted and ignored. */
    public SImagePicker rowCount(int rowCount) {
        return this;
    }

    /** Accepted and ignored. */
    public SImagePicker pickMode(int pickMode) {
        return this;
    }

    /** Accepted and ignored: nothing is cropped or written. */
    public SImagePicker cropFilePath(String cropFilePath) {
        return this;
    }

    /** Accepted and ignored: no file is ever chosen, so the interceptor is never asked. */
    public SImagePicker fileInterceptor(FileChooseInterceptor interceptor) {
        return this;
    }

    /** Starts nothing; the activity receives RESULT_CANCELED for requestCode. */
    public void forResult(int requestCode) {
        int flags = PendingIntent.FLAG_ONE_SHOT;
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent result = activity.createPendingResult(requestCode, new Intent(), flags);
        try {
            result.send(Activity.RESULT_CANCELED);
        } catch (PendingIntent.CanceledException e) {
            // The activity is gone; there is nobody left to tell.
        }
    }
}
