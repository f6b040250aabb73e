/*
 * An ImageView fixed to CENTER_INSIDE scaling, with a setter that swaps its image by resource id.
 */
package com.solderia.newfresh.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An action icon of the content details bar (likes, messages, collection, share). The icon is
 * scaled down, never up, to fit the view and is centred in it.
 */
public class UpperRightCornerNumImage extends ImageView {

    public UpperRightCornerNumImage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Set after super has read the XML attributes, so this scale type wins over any given in
        // the layout.
        setScaleType(ScaleType.CENTER_INSIDE);
    }

    /** Shows the drawable or mipmap resource as the icon, replacing the one shown before. */
    public void setImage(@DrawableRes int imageRes) {
        setImageResource(imageRes);
    }
}
