/*
 * Keeps one number, shownFraction, and reports the full content height times it as its measured
 * height; toggleExpand animates that number and asks for a new layout on every frame, while
 * initExpand sets it outright. isExpand records the direction and is flipped by each toggle, and
 * animator holds the only animation, which is cancelled before a new one starts or the state is
 * set.
 */
package com.solderia.newfresh.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A block whose content folds away and back. The content is always measured at its full height;
 * the block itself is only as tall as the shown part of it, which toggleExpand() animates between
 * nothing and everything. The parent clips what lies below the shown part.
 */
public class UMExpandLayout extends FrameLayout {

    private static final long DEFAULT_ANIMATION_DURATION = 300L;

    /** True when the block is open, or opening. */
    private boolean isExpand = true;
    /**
     * In milliseconds, for a full run from 0 to 1.
     */
    private long animationDuration = DEFAULT_ANIMATION_DURATION;
    /** Shown part of the content height, from 0 (closed) to 1 (open). */
    private float shownFraction = 1f;
    private ValueAnimator animator;

    public UMExpandLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the starting state at once, without animation: open (true) or closed (false). Any
     * running animation stops.
     */
    public void initExpand(boolean isExpand) {
        // A running animator would otherwise keep overwriting the fraction set below.
        cancelAnimation();
        this.isExpand = isExpand;
        shownFraction = isExpand ? 1f : 0f;
        // The new height takes effect only at the next measure.
        requestLayout();
    }

    /**
     * Closes an open block or opens a closed one, animated over the current duration. Called while
     * an animation runs, it turns back from the point already reached.
     */
    public void toggleExpand() {
        // Flipped first, so the target below is the new state.
        isExpand = !isExpand;
        cancelAnimation();
        float target = isExpand ? 1f : 0f;
        float remaining = Math.abs(target - shownFraction);
        // Starts from the current fraction rather than 0 or 1, so turning back mid-way does not
        // jump.
        animator = ValueAnimator.ofFloat(shownFraction, target);
        // A toggle that starts half way needs only half the time, so the speed stays the same.
        animator.setDuration((long) (animationDuration * remaining));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shownFraction = (float) animation.getAnimatedValue();
                // Each frame re-runs onMeasure with the new fraction.
                requestLayout();
            }
        });
        animator.start();
    }

    /** Duration in milliseconds of a full open or close; applies from the next toggleExpand(). */
    public void setAnimationDuration(long animationDuration) {
        this.animationDuration = animationDuration;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            // A fixed height is the full height.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Otherwise the content is measured with no limit, to learn its full height.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        int fullHeight = getMeasuredHeight();
        // Under an AT_MOST limit the full height is capped: content 500 px tall under a 400 px
        // limit counts as 400.
        if (heightMode == MeasureSpec.AT_MOST) {
            fullHeight = Math.min(fullHeight, heightSize);
        }
        // Example: a full height of 400 px and a fraction of 0.25 give 100 px; at 0 the block has
        // no height at all.
        setMeasuredDimension(getMeasuredWidth(), Math.round(fullHeight * shownFraction));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Jump to the end state, so a block re-attached later is not left half open.
        if (animator != null && animator.isRunning()) {
            // end() jumps to the target value, which the update listener writes into
            // shownFraction.
            animator.end();
        }
        super.onDetachedFromWindow();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            // Dropped, so onDetachedFromWindow finds no old animator to end.
            animator = null;
        }
    }
}
