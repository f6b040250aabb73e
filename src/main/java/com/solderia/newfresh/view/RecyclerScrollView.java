/*
 * Overrides only touch interception: it records where each gesture starts and, on every move,
 * compares the distance travelled along each axis to decide whether the page takes the gesture
 * from its child.
 */
package com.solderia.newfresh.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * A ScrollView for pages built from RecyclerViews laid out at full height. Such a list cannot
 * scroll itself, yet it would still claim a vertical drag that starts on it, and the page would
 * then move in jerks without flinging. This view takes every drag that is mostly vertical for
 * itself, and leaves mostly horizontal drags to its children, so horizontal lists still swipe.
 */
public class RecyclerScrollView extends ScrollView {

    private final int touchSlop;
    private float downX;
    private float downY;

    public RecyclerScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The system's distance in pixels a finger must travel before a movement counts as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The ScrollView sees every event first, so its own drag state (start point, pointer)
        // stays correct for when it takes over.
        boolean intercept = super.onInterceptTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Start of the gesture; every later move is measured from here, not from the
                // previous move.
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // Example, with a slop of 16 px: from (100, 100) to (110, 130) gives dx 10 and dy
                // 30, so the page takes the drag; to (140, 110) gives dx 40 and dy 10, and the
                // child keeps it.
                if (dy > touchSlop && dy > dx) {
                    intercept = true;
                }
                break;
            default:
                break;
        }
        // Once true is returned, the child receives ACTION_CANCEL and the rest of the gesture goes
        // to this view's onTouchEvent.
        return intercept;
    }
}
