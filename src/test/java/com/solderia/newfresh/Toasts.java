package com.solderia.newfresh;

import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.shadows.ShadowToast;

/** What the last toast said, whether a plain text toast or the app's own toast view. */
public final class Toasts {
    private Toasts() {
    }

    public static String latest() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null && toast.getView().findViewById(R.id.toastViewText) != null) {
            return ((TextView) toast.getView().findViewById(R.id.toastViewText)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
