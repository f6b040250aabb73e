/*
 * Reads the screen width in pixels from a context's display metrics, so the value changes when the
 * screen rotates.
 */
package com.solderia.newfresh.utils.qrUtils;

import android.content.Context;

/**
 * Screen measurements.
 */
public class CommonUtils {

    /** Width of the screen in pixels, in its current orientation. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
