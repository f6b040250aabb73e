/* Stand-in for the SImagePicker image picker (not served by any registry here): only the members this app calls. A plain stand-in with no gallery: it shows nothing and picks nothing unless a test's own call (pickNext) names the files. */
package com.imnjh.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Picker request without a gallery. forResult(int) sends RESULT_CANCELED with the request code back
 * to the activity's onActivityResult, or RESULT_OK with the files a test named with pickNext.
 */
public class SImagePicker {

    /** The result extra holding the chosen paths (an ArrayList of String). */
    public static final String EXTRA_RESULT_SELECTION = "EXTRA_RESULT_SELECTION";
    /** Files forResult picks, as a test's own call names them; null = cancelled. */
    private static String[] nextPick;

    private final Activity activity;
    private int maxCount = 1;
    private FileChooseInterceptor interceptor;

    private SImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static SImagePicker from(Activity activity) {
        return new SImagePicker(activity);
    }

    /** At most this many of the named files are picked. */
    public SImagePicker maxCount(int maxCount) {
        this.maxCount = maxCount;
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

    /** Asked about each named file before it joins the selection. */
    public SImagePicker fileInterceptor(FileChooseInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    /** Makes forResult pick these files from now on (a test's own call; there is no gallery). */
    public static void pickNext(String... paths) {
        nextPick = paths;
    }

    /**
     * Starts nothing; the activity's onActivityResult (protected, so reached by reflection) gets the
     * files named by pickNext, or RESULT_CANCELED, on the main thread's next turn.
     */
    public void forResult(final int requestCode) {
        ArrayList<String> picked = new ArrayList<>();
        // Unlike the library, which opens its gallery with startActivityForResult, this stub
        // starts no activity, so the calling activity is never paused or stopped before its result
        // arrives.
        for (String path : nextPick == null ? new String[0] : Arrays.copyOf(nextPick, Math.min(maxCount, nextPick.length))) {
            if (interceptor == null || interceptor.onFileChosen(activity, picked, path, false)) {
                picked.add(path);
            }
        }
        final Intent data = new Intent().putStringArrayListExtra(EXTRA_RESULT_SELECTION, picked);
        final int resultCode = nextPick == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                result.setAccessible(true);
                result.invoke(activity, requestCode, resultCode, data);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
