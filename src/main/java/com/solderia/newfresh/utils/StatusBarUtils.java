/*
 * Makes an Activity's status bar transparent with the content laid out beneath it, choosing window
 * flags by Android version. with() only wraps the activity; init() does all the work and is safe
 * to call after setContentView.
 */
package com.solderia.newfresh.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Immersive status bar: the screen's content is laid out under a transparent status bar.
 * Use as {@code StatusBarUtils.with(activity).init()} once the content view is set.
 */
public class StatusBarUtils {

    private final Activity activity;

    private StatusBarUtils(Activity activity) {
        this.activity = activity;
    }

    public static StatusBarUtils with(Activity activity) {
        return new StatusBarUtils(activity);
    }

    /**
     * Applies it: on Android 5.0 and later the status bar is drawn transparent by the app and the
     * layout extends under it (other system UI flags already set are kept); on 4.4 the status bar
     * is made translucent. Earlier versions cannot draw under the status bar and are left alone.
     */
    public void init() {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On 5.0+ a window with FLAG_TRANSLUCENT_STATUS ignores setStatusBarColor, so the flag
            // is cleared first.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // setStatusBarColor only takes effect when the window draws the system bar backgrounds
            // itself.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            View decorView = window.getDecorView();
            // ORing keeps flags already set on the decor view; LAYOUT_STABLE keeps the layout
            // insets steady when system bars show or hide.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
