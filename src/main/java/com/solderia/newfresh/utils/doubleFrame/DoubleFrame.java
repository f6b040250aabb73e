/*
 * Finds the Dialog behind an object, which is either the object itself or a Dialog held in an
 * mDialog field found by walking the class chain with reflection. It then makes the dialog's
 * window a full-width bottom sheet with a dimmed background and shows it if it isn't already
 * showing. A null dialog, an mDialog that holds no Dialog, or a finishing activity ends the call
 * quietly. A missing field ends it with an exception.
 */
package com.solderia.newfresh.utils.doubleFrame;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * Shows a second sheet (a dialog) over a screen that is itself shown as a bottom sheet, so the
 * two frames stack: the dialog sits along the bottom at the screen's full width, and the screen
 * behind it is dimmed.
 */
public class DoubleFrame {

    /** How dark the screen behind the second sheet gets (0 = not at all, 1 = black). */
    private static final float BEHIND_DIM = 0.5f;

    /**
     * Shows anyDialog as the second sheet over activity. anyDialog is a Dialog, or an object that
     * holds one in a field named mDialog (such as a DialogFragment).
     *
     * @throws NoSuchFieldException   when anyDialog is no Dialog and has no mDialog field
     * @throws IllegalAccessException when that field cannot be read
     */
    public void doubleFrameDialog(Activity activity, Object anyDialog)
            throws IllegalAccessException, NoSuchFieldException {
        Dialog dialog = findDialog(anyDialog);
        // A dialog shown over a finishing activity can fail to attach its window, so nothing is
        // done then.
        if (dialog == null || activity.isFinishing()) {
            return;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Width is the display width in pixels; height wraps the dialog's content.
            window.setLayout(activity.getResources().getDisplayMetrics().widthPixels,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(BEHIND_DIM);
        }
        // Guards against showing an already visible dialog a second time.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private static Dialog findDialog(Object anyDialog) throws IllegalAccessException, NoSuchFieldException {
        // Null is cast and returned as null, so doubleFrameDialog returns without doing anything.
        if (anyDialog == null || anyDialog instanceof Dialog) {
            return (Dialog) anyDialog;
        }
        // getDeclaredField only sees fields declared by that exact class, so the loop climbs
        // superclasses until one declares mDialog or Object has been passed.
        for (Class<?> type = anyDialog.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField("mDialog");
                // Needed because mDialog is read from outside the class that declares it.
                field.setAccessible(true);
                Object value = field.get(anyDialog);
                // The search stops at the first class declaring mDialog; if that field holds null
                // or a non-Dialog, the result is null.
                return value instanceof Dialog ? (Dialog) value : null;
            } catch (NoSuchFieldException e) {
                // Look in the superclass.
            }
        }
        // Reached only when no class up to Object declares mDialog.
        throw new NoSuchFieldException(anyDialog.getClass().getName() + " has no mDialog");
    }
}
