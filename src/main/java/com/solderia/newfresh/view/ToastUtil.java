/*
 * Shows short messages through one shared Toast with a custom layout, built the first time
 * showShort runs and afterwards only given new text on each call.
 */
package com.solderia.newfresh.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solderia.newfresh.R;

/**
 * Short toasts drawn with the app's own toast_view, the same look BaseActivity.ToastMessage uses.
 * One toast is reused, so a new message replaces the one on screen instead of queueing behind it.
 */
public class ToastUtil {

    /**
     * Built on the application context, so holding it does not keep the calling screen alive.
     */
    @SuppressLint("StaticFieldLeak")
    private static Toast toast;
    @SuppressLint("StaticFieldLeak")
    private static TextView toastText;

    private ToastUtil() {
    }

    /**
     * Shows the message for Toast.LENGTH_SHORT near the bottom of the screen. Must run on the main
     * thread; a null message shows an empty toast.
     */
    public static void showShort(Context context, String message) {
        // Built lazily on the first call; every later call reuses the same Toast and TextView.
        if (toast == null) {
            Context appContext = context.getApplicationContext();
            // Inflated with no parent, since the Toast owns the view.
            View toastView = LayoutInflater.from(appContext).inflate(R.layout.toast_view, null);
            toastText = (TextView) toastView.findViewById(R.id.toastViewText);
            toast = new Toast(appContext);
            toast.setView(toastView);
            // Lifted an eighth of the screen height above the bottom: 240 px on a screen 1920 px
            // tall.
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0,
                    appContext.getResources().getDisplayMetrics().heightPixels / 8);
        }
        // Only the text changes between calls; duration and show() are applied every time.
        toastText.setText(message);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
