/*
 * A FrameLayout whose only content is the page_null_view layout, inflated once when the view is
 * created.
 */
package com.solderia.newfresh.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.solderia.newfresh.R;

/**
 * The empty state of a list: the page_null_view message, centred. Layouts place it over the list
 * with visibility gone, and screens show it when a load comes back with no items.
 */
public class NullDataView extends FrameLayout {

    public NullDataView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // With this view as the root, the inflated layout is added at once as its child, so
        // nothing more needs attaching.
        LayoutInflater.from(context).inflate(R.layout.page_null_view, this);
    }
}
