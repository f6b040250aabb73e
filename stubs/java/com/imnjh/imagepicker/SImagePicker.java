/* Stand-in for the SImagePicker image picker (not served by any registry here): only the members this app calls. A plain stand-in with no gallery: it shows nothing and picks nothing, unless a test's own call (pickNext) names the files of the next pick. */
package com.imnjh.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Picker request without a gallery. The options are accepted and ignored; forResult(int) sends
 * RESULT_CANCELED (or the files pickNext set) with the request code back to the activity's
 * onActivityResult.
 */
public class SImagePicker {

    private final Activity activity;
    /** The files the next pick returns; null: the pick is cancelled. */
    private static ArrayList<String> nextPick;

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

    /**
     * Makes the next pick return these files, as a user choosing them in the gallery would; only a
     * test calls it, as there is no gallery. Once, then picks are cancelled again.
     */
    public static void pickNext(ArrayList<String> paths) {
        nextPick = paths;
    }

    /**
     * Starts nothing; the activity receives for requestCode RESULT_OK with the files set by
     * pickNext under "EXTRA_RESULT_SELECTION" (not the original files), else RESULT_CANCELED.
     */
    public void forResult(final int requestCode) {
        final ArrayList<String> paths = nextPick;
        nextPick = null;
        final Intent data = new Intent();
        if (paths != null) {
            data.putExtra("EXTRA_RESULT_SELECTION", paths).putExtra("EXTRA_RESULT_ORIGINAL", false);
        }
        // As a picker screen finishing would: onActivityResult runs on the main thread afterwards.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    result.setAccessible(true);
                    result.invoke(activity, requestCode, paths == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
