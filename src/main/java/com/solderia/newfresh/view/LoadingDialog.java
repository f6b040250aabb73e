/*
 * Builds a fixed-size box in code, a progress spinner above a short line of text on a rounded
 * background, and makes it the content of a plain dialog whose window is see-through. Callers
 * create it once and call showDialog(), which checks the owning activity before showing; closing
 * is left to the dialog's own dismiss(), cancel() or Back.
 */
package com.solderia.newfresh.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small "loading" box in the middle of the screen, held up while a request runs. The screen
 * behind is not dimmed. A tap outside does not close it, but Back does, so a request that never
 * answers cannot trap the user on the screen.
 */
public class LoadingDialog extends Dialog {

    private static final int BOX_SIZE_DP = 96;
    private static final int BOX_COLOR = Color.parseColor("#99000000");

    /** The context passed in; getContext() returns a themed wrapper around it, not the activity. */
    private final Context ownerContext;

    /**
     * Builds the box; it is shown by showDialog().
     */
    public LoadingDialog(Context context) {
        super(context);
        ownerContext = context;

        // The views are built on the context passed in, the same one kept in ownerContext.
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        GradientDrawable boxBackground = new GradientDrawable();
        boxBackground.setColor(BOX_COLOR);
        // The radius is converted from dp, so the corners look the same at any screen density.
        boxBackground.setCornerRadius(dp(8));
        box.setBackground(boxBackground);

        ProgressBar progressBar = new ProgressBar(context);
        box.addView(progressBar, new LinearLayout.LayoutParams(dp(36), dp(36)));

        TextView text = new TextView(context);
        text.setText("加载中…");
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = dp(8);
        box.addView(text, textParams);

        // The title feature must go before the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content's parent is a FrameLayout, so FrameLayout params give the box its exact
        // square size of BOX_SIZE_DP on each side.
        setContentView(box, new FrameLayout.LayoutParams(dp(BOX_SIZE_DP), dp(BOX_SIZE_DP)));
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        if (window != null) {
            // Only the box is drawn: the window itself is see-through and leaves the screen
            // undimmed.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0f);
            window.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Shows the box if it is not already up. Nothing is shown when the owning activity is already
     * finishing, since a window can no longer be added to it.
     */
    public void showDialog() {
        // Only an Activity is checked; any other context goes straight on to show().
        if (ownerContext instanceof Activity && ((Activity) ownerContext).isFinishing()) {
            return;
        }
        // Repeated calls while the box is up do nothing, so several requests can each call
        // showDialog().
        if (!isShowing()) {
            show();
        }
    }

    /**
     * Converts dp to whole pixels for this screen, e.g. 96 dp at a density of 2.0 becomes 192 px.
     */
    private int dp(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics()));
    }
}
