/*
 * Declares the callback through which a scan reports its outcome: either the grey frame bitmap
 * with the decoded text, or a failure that carries no data.
 */
package com.solderia.newfresh.activity.zxing.activity;

import android.graphics.Bitmap;

/**
 * 二维码扫描结果的回调类型
 */
public class CodeUtils {

    /**
     * The private constructor keeps the class from being instantiated; it only serves to hold the
     * nested callback interface.
     */
    private CodeUtils() {
    }

    /**
     * Receives what the scanner read, on the main thread.
     */
    public interface AnalyzeCallback {
        /**
         * A code was read. mBitmap is the grey picture of the camera frame it was read from;
         * result is the text the code holds.
         */
        void onAnalyzeSuccess(Bitmap mBitmap, String result);

        /**
         * Nothing could be read. CaptureFragment keeps scanning frames until one yields a code,
         * so it does not call this.
         */
        void onAnalyzeFailed();
    }
}
