/*
 * Lays out a title bar entirely in code: the constructor creates two button areas pinned to the
 * left and right edges and a title centred between margins equal to the button width, with every
 * icon and the right text hidden. Screens then fill it through the public setters, which only
 * change text, images, visibility, enabled state and listeners on those children. The right area
 * shows either its text or its icon, and each right setter hides the other one, so the last setter
 * called decides what appears.
 */
package com.solderia.newfresh.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The title bar at the top of most screens. It builds its own children: a left button area that
 * holds an icon (usually "back"), a title centred on the whole bar, and a right button area that
 * holds either a text or an icon. Nothing is shown until a setter fills it, so a bar with only
 * setTitle() called is a plain centred title.
 */
public class TitleView extends RelativeLayout {

    /** Width of each button area, and the space the title keeps free on both sides. */
    private static final int BUTTON_AREA_WIDTH_DP = 56;
    private static final float TITLE_TEXT_SIZE_SP = 17f;
    private static final float RIGHT_TEXT_SIZE_SP = 15f;
    private static final int DEFAULT_TEXT_COLOR = Color.parseColor("#333333");
    /** Alpha of the right area while rRelativeOnTouceEnabled(false) holds it disabled. */
    private static final float DISABLED_ALPHA = 0.4f;

    /**
     * Children created in the constructor and never replaced, so any setter can be called at any
     * time after construction.
     */
    private RelativeLayout titleViewLRl;
    private ImageView titleViewLIv;
    private TextView titleViewTitleTv;
    private RelativeLayout titleViewRRl;
    private TextView titleViewRTv;
    private ImageView titleViewRIv;

    public TitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // In pixels; used for the left area's width, the right area's minimum width and the
        // title's side margins, so the three stay equal.
        int buttonAreaWidth = dp(BUTTON_AREA_WIDTH_DP);

        // Left button area: full height, fixed width, icon centred. The listener goes on the area,
        // so the whole corner is the touch target, not just the icon.
        titleViewLRl = new RelativeLayout(context);
        // These LayoutParams are RelativeLayout's own, since this class is a RelativeLayout.
        LayoutParams lRlParams = new LayoutParams(buttonAreaWidth, LayoutParams.MATCH_PARENT);
        lRlParams.addRule(ALIGN_PARENT_LEFT);
        lRlParams.addRule(CENTER_VERTICAL);
        addView(titleViewLRl, lRlParams);

        titleViewLIv = new ImageView(context);
        // CENTER_INSIDE shrinks a large icon to fit the area and leaves a small one at its own
        // size.
        titleViewLIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Hidden until setLImageView gives it an image.
        titleViewLIv.setVisibility(View.GONE);
        LayoutParams lIvParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lIvParams.addRule(CENTER_IN_PARENT);
        titleViewLRl.addView(titleViewLIv, lIvParams);

        // Title: centred on the whole bar, not on the space between the buttons, with margins so
        // a long title is cut with an ellipsis before it runs under either button.
        titleViewTitleTv = new TextView(context);
        titleViewTitleTv.setSingleLine(true);
        titleViewTitleTv.setEllipsize(TextUtils.TruncateAt.END);
        // Gravity centres the text inside the view; the CENTER_IN_PARENT rule below centres the
        // view in the bar.
        titleViewTitleTv.setGravity(Gravity.CENTER);
        titleViewTitleTv.setTextColor(DEFAULT_TEXT_COLOR);
        titleViewTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_TEXT_SIZE_SP);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        // A margin of one button width on each side keeps the title centred on the bar and clear
        // of the left area.
        titleParams.leftMargin = buttonAreaWidth;
        titleParams.rightMargin = buttonAreaWidth;
        addView(titleViewTitleTv, titleParams);

        // Right button area: at least as wide as the left one, growing with a longer text.
        titleViewRRl = new RelativeLayout(context);
        // The right area wraps its content, so without this minimum a short text would leave only
        // a narrow touch target.
        titleViewRRl.setMinimumWidth(buttonAreaWidth);
        int rPadding = dp(12);
        // Side padding keeps a text off the screen edge and widens the tap area.
        titleViewRRl.setPadding(rPadding, 0, rPadding, 0);
        LayoutParams rRlParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rRlParams.addRule(ALIGN_PARENT_RIGHT);
        rRlParams.addRule(CENTER_VERTICAL);
        addView(titleViewRRl, rRlParams);

        titleViewRTv = new TextView(context);
        titleViewRTv.setSingleLine(true);
        titleViewRTv.setGravity(Gravity.CENTER);
        titleViewRTv.setTextColor(DEFAULT_TEXT_COLOR);
        titleViewRTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, RIGHT_TEXT_SIZE_SP);
        // Hidden until a setRTextView call shows it.
        titleViewRTv.setVisibility(View.GONE);
        LayoutParams rTvParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rTvParams.addRule(CENTER_IN_PARENT);
        titleViewRRl.addView(titleViewRTv, rTvParams);

        titleViewRIv = new ImageView(context);
        titleViewRIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Hidden until setRImageView shows it.
        titleViewRIv.setVisibility(View.GONE);
        LayoutParams rIvParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rIvParams.addRule(CENTER_IN_PARENT);
        titleViewRRl.addView(titleViewRIv, rIvParams);
    }

    // ------------------------------ title ------------------------------

    /** Shows the title text with the current size and colour. */
    public void setTitle(String title) {
        titleViewTitleTv.setText(title);
    }

    /** Shows the title text at the given size, in sp. */
    public void setTitle(String title, float textSizeSp) {
        // Only the text and size change; the colour stays as it was.
        titleViewTitleTv.setText(title);
        titleViewTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
    }

    /** Shows the title text in the given colour (a colour int, not a resource id). */
    public void setTitle(String title, @ColorInt int textColor) {
        // A size must be passed as a float, such as 18f; an int second argument matches this
        // overload exactly and is taken as a colour.
        titleViewTitleTv.setText(title);
        titleViewTitleTv.setTextColor(textColor);
    }

    // ------------------------------ left ------------------------------

    /** Shows the drawable or mipmap resource as the left icon. */
    public void setLImageView(@DrawableRes int imageRes) {
        titleViewLIv.setImageResource(imageRes);
        // Visible from now on; nothing in this class hides the left icon again.
        titleViewLIv.setVisibility(View.VISIBLE);
    }

    /** Called when the left area (icon included) is tapped. */
    public void lRelativeOnclick(OnClickListener listener) {
        // Setting a listener also makes the area clickable, so the whole left corner reacts from
        // then on.
        titleViewLRl.setOnClickListener(listener);
    }

    // ------------------------------ right ------------------------------

    /**
     * Shows the text in the right area with the current size and colour. The right area holds one
     * thing at a time, so any right icon is hidden.
     */
    public void setRTextView(String text) {
        titleViewRTv.setText(text);
        showRightText();
    }

    /** As setRTextView(String), at the given size in sp. */
    public void setRTextView(String text, float textSizeSp) {
        // The size is set first; the shared setter then puts in the text and switches the right
        // area to text.
        titleViewRTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        setRTextView(text);
    }

    /** As setRTextView(String), in the given colour (a colour int, not a resource id). */
    public void setRTextView(String text, @ColorInt int textColor) {
        // As with setTitle, an int second argument lands here and is taken as a colour, not a
        // size.
        titleViewRTv.setTextColor(textColor);
        setRTextView(text);
    }

    /** As setRTextView(String), at the given size in sp and in the given colour int. */
    public void setRTextView(String text, float textSizeSp, @ColorInt int textColor) {
        titleViewRTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        titleViewRTv.setTextColor(textColor);
        setRTextView(text);
    }

    /** Shows the resource as the right icon, in place of any right text. */
    public void setRImageView(@DrawableRes int imageRes) {
        titleViewRIv.setImageResource(imageRes);
        titleViewRIv.setVisibility(View.VISIBLE);
        // The old text stays in its TextView, only hidden, and comes back with the next
        // setRTextView.
        titleViewRTv.setVisibility(View.GONE);
    }

    /** Called when the right area (text or icon) is tapped. */
    public void rRelativeOnclick(OnClickListener listener) {
        titleViewRRl.setOnClickListener(listener);
    }

    /**
     * Called when the right icon itself is tapped. The icon then takes the touch, so a listener set
     * with rRelativeOnclick only gets taps on the padding around it.
     */
    public void rImageviewOnclick(OnClickListener listener) {
        titleViewRIv.setOnClickListener(listener);
    }

    /**
     * Turns the right area on or off. While off, taps on it are swallowed without calling its
     * listeners and it is drawn faded, so an action with nothing to act on looks unavailable.
     */
    public void rRelativeOnTouceEnabled(boolean enabled) {
        titleViewRRl.setEnabled(enabled);
        // The children are turned off too, so a listener set on the icon does not fire while the
        // area is off.
        titleViewRTv.setEnabled(enabled);
        titleViewRIv.setEnabled(enabled);
        // Alpha on the container fades text and icon together; 1 restores both fully.
        titleViewRRl.setAlpha(enabled ? 1f : DISABLED_ALPHA);
    }

    private void showRightText() {
        // Showing the text hides the icon, the counterpart of setRImageView.
        titleViewRTv.setVisibility(View.VISIBLE);
        titleViewRIv.setVisibility(View.GONE);
    }

    private int dp(float dp) {
        // Rounds to the nearest pixel: 56 dp at a density of 2.75 is 154 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics()));
    }
}
