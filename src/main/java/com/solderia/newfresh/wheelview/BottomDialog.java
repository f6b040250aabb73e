/*
 * Docks its window to the bottom edge at full width each time content is set through
 * setContentView(View), on top of what the theme given to the constructor already supplies.
 */
package com.solderia.newfresh.wheelview;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog whose content sits across the full width of the bottom of the screen, as the pickers
 * use it. The theme passed in (ActionSheetDialogStyle) supplies the see-through window, the dim and
 * the slide-up animation; a tap outside the content closes it.
 */
public class BottomDialog extends Dialog {

    public BottomDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        setCanceledOnTouchOutside(true);
    }

    /** Sets the content, then docks the window to the bottom edge at full width. */
    @Override
    public void setContentView(@NonNull View view) {
        // Only this overload docks the window; content set by layout id or with LayoutParams keeps
        // the theme's own placement.
        super.setContentView(view);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // Gravity only pins the window to the bottom; the width set below stretches it.
        window.setGravity(Gravity.BOTTOM);
        // The decor view's own padding would leave a gap at the sides and the bottom.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The changed attributes take effect only once handed back to the window.
        window.setAttributes(params);
    }
}
