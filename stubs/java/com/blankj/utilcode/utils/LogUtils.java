/* Stand-in for AndroidUtilCode 1.x (not served by any registry here): only the members this app calls. */
package com.blankj.utilcode.utils;

import android.util.Log;

public final class LogUtils {

    private LogUtils() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg == null ? "null" : msg);
    }
}
