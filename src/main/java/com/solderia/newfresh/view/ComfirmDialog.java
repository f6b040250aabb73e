/*
 * A FrameLayout with no behaviour of its own that fills itself with the comfirm_dialog layout when
 * built with attributes, as when inflated from XML.
 */
package com.solderia.newfresh.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.solderia.newfresh.R;

public class ComfirmDialog extends FrameLayout {
    public ComfirmDialog(@NonNull Context context) {
        super(context);
    }

    public ComfirmDialog(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The other two constructors skip this inflate, leaving the view empty.
        LayoutInflater.from(context).inflate(R.layout.comfirm_dialog, this);
    }

    public ComfirmDialog(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
