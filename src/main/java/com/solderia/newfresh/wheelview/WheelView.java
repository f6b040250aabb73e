/*
 * A picker widget that turns touch gestures into a scroll offset and reports the item left in the
 * middle. setItems stores the list and selection; onSizeChanged derives the row height; onDraw
 * paints the rows around scrollOffset. onTouchEvent drags, flings or taps; computeScroll advances
 * the OverScroller frame by frame and finally calls settle, which updates selectedIndex and the
 * listener. scrollOffset is only meaningful once itemHeight is known: before layout it is 0, so
 * onSizeChanged rebuilds it from selectedIndex.
 */
package com.solderia.newfresh.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel of text items. The item in the middle row is the selected one; it is
 * drawn larger and darker between two divider lines, and the rows above and below shrink and fade
 * with their distance from it. The wheel is dragged or flung and always comes to rest with one item
 * in the middle; a tap on another row scrolls that row to the middle.
 */
public class WheelView extends View {

    /** Told when the wheel comes to rest on a different item after the user moved it. */
    public interface OnItemSelectedListener {
        /**
         * Called only from settle, and only when the resting index differs from the current
         * selection, so setItems and repeated rests on the same row stay silent.
         */
        void onItemSelected(int selectedIndex, String item);
    }

    /** Rows shown at once; odd, so one row sits in the middle. */
    private static final int VISIBLE_ITEMS = 5;
    /**
     * With five visible rows this gives a default height of 200dp, used when the parent does not
     * fix the height.
     */
    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;
    private static final float SELECTED_TEXT_SIZE_SP = 16f;
    /** Text size of the outermost rows, as a share of the selected size. */
    private static final float MIN_TEXT_SCALE = 0.8f;
    /**
     * Alpha, out of 255, of the rows at the top and bottom edges.
     */
    private static final int MIN_TEXT_ALPHA = 90;
    private static final int SELECTED_TEXT_COLOR = Color.parseColor("#333333");
    private static final int TEXT_COLOR = Color.parseColor("#999999");
    private static final int DIVIDER_COLOR = Color.parseColor("#E5E5E5");
    /**
     * Length of the animation that brings a row to the middle after a slow release, a tap or a
     * finished fling.
     */
    private static final int SNAP_DURATION_MS = 250;

    private final List<String> items = new ArrayList<>();
    private int selectedIndex;
    private OnItemSelectedListener onItemSelectedListener;

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixel size computed once from sp, so it follows the user's font scale at construction time.
     */
    private final float selectedTextSize;
    private final int textPadding;

    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;

    /** Row height in px, known once the view has a size. */
    private int itemHeight;
    /**
     * How far the list is scrolled, in px: item i is in the middle row when this is i * itemHeight.
     */
    private int scrollOffset;
    /**
     * Y of the previous move event; each move scrolls by the difference from it.
     */
    private float lastTouchY;
    /**
     * Y of the down event; only used to decide whether the finger has passed the touch slop.
     */
    private float downTouchY;
    /**
     * Set once the move passes the slop; until then a release counts as a tap, and computeScroll
     * will not settle mid-drag.
     */
    private boolean isDragging;
    /** True while a fling runs; when it ends the wheel still has to snap onto a row. */
    private boolean isFlinging;

    public WheelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        selectedTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, SELECTED_TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
        textPadding = dp(8);
        textPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setColor(DIVIDER_COLOR);
        // Half a dp, but never under 1px: at density 1, dp(1) is 1, so 0.5 is raised to 1; at
        // density 3 the line is 1.5px.
        dividerPaint.setStrokeWidth(Math.max(1, dp(1) / 2f));

        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Replaces the items and puts the item at selectedIndex in the middle, without animation and
     * without telling the listener. A null list empties the wheel; an index outside the list is
     * moved to the nearest end.
     */
    public void setItems(@Nullable List<String> items, int selectedIndex) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        // Stops any running fling or snap, which would otherwise keep moving the offset over the
        // new list and settle on a stale row.
        scroller.forceFinished(true);
        isFlinging = false;
        isDragging = false;
        this.selectedIndex = clampIndex(selectedIndex);
        // Before the first layout itemHeight is 0, so this is 0; onSizeChanged later recomputes it
        // from the clamped index.
        scrollOffset = this.selectedIndex * itemHeight;
        invalidate();
    }

    /** The item in the middle row, or null when the wheel has no items. */
    @Nullable
    public String getSelectedItem() {
        if (items.isEmpty()) {
            return null;
        }
        // selectedIndex is always clamped by setItems and settle, so it is inside the list
        // whenever the list is not empty.
        return items.get(selectedIndex);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize returns this default when the height is unspecified and the smaller of it
        // and the limit under AT_MOST; an exact height wins.
        int defaultHeight = VISIBLE_ITEMS * dp(DEFAULT_ITEM_HEIGHT_DP);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(defaultHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For example, h = 600 gives 120px rows. The floor of 1 keeps later divisions by
        // itemHeight valid when the view is under 5px tall.
        itemHeight = Math.max(1, h / VISIBLE_ITEMS);
        // Rows changed height, so the offset is rebuilt from the selected item.
        scroller.forceFinished(true);
        isFlinging = false;
        scrollOffset = selectedIndex * itemHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before the first size change.
        if (itemHeight <= 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        float halfRow = itemHeight / 2f;

        canvas.drawLine(0, centerY - halfRow, getWidth(), centerY - halfRow, dividerPaint);
        canvas.drawLine(0, centerY + halfRow, getWidth(), centerY + halfRow, dividerPaint);

        if (items.isEmpty()) {
            return;
        }
        // Index nearest the middle row: offset 250 with 100px rows gives round(2.5) = 3.
        int middle = Math.round(scrollOffset / (float) itemHeight);
        // One row more than half the visible count on each side, so rows sliding in at the edges
        // are already painted.
        int reach = VISIBLE_ITEMS / 2 + 1;
        int first = Math.max(0, middle - reach);
        int last = Math.min(items.size() - 1, middle + reach);
        float availableWidth = getWidth() - 2f * textPadding;
        for (int i = first; i <= last; i++) {
            // For example, centerY 250, itemHeight 100, offset 250: row 3 is at 300, half a row
            // below the middle.
            float rowCenterY = centerY + i * itemHeight - scrollOffset;
            // 0 in the middle row, 1 at the top or bottom edge of the wheel.
            float distance = Math.min(1f, Math.abs(rowCenterY - centerY) / centerY);
            // Linear from full size in the middle to 0.8 of it at the edges: distance 0.5 gives
            // 0.9.
            float scale = 1f - (1f - MIN_TEXT_SCALE) * distance;
            textPaint.setTextSize(selectedTextSize * scale);
            // Only the row within half a row of the center gets the dark colour, even though the
            // divider lines sit at exactly that distance.
            boolean isMiddle = Math.abs(rowCenterY - centerY) < halfRow;
            textPaint.setColor(isMiddle ? SELECTED_TEXT_COLOR : TEXT_COLOR);
            // Must come after setColor, which replaces the alpha. Distance 0.5 gives round(255 -
            // 165 * 0.5) = 173.
            textPaint.setAlpha(Math.round(255 - (255 - MIN_TEXT_ALPHA) * distance));

            CharSequence text = items.get(i) == null ? "" : items.get(i);
            // Measured with the size just set, so shrunken rows keep more characters before the
            // ellipsis.
            text = TextUtils.ellipsize(text, textPaint, Math.max(0f, availableWidth), TextUtils.TruncateAt.END);
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            // ascent is negative, so this shifts the baseline down until the glyphs are centred on
            // the row.
            float baseline = rowCenterY - (metrics.ascent + metrics.descent) / 2f;
            canvas.drawText(text, 0, text.length(), centerX, baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down event means the rest of that gesture is not delivered to
        // this view.
        if (!isEnabled() || items.isEmpty() || itemHeight <= 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        // Every event, including the down, is fed to the tracker so the release velocity covers
        // the whole gesture.
        velocityTracker.addMovement(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Touching a moving wheel stops it where it is; the later up or cancel snaps it
                // onto a row.
                scroller.forceFinished(true);
                isFlinging = false;
                isDragging = false;
                downTouchY = event.getY();
                lastTouchY = downTouchY;
                // A wheel inside a scrolling dialog or page keeps the vertical drag for itself.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;

            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                if (!isDragging && Math.abs(y - downTouchY) > touchSlop) {
                    isDragging = true;
                }
                if (isDragging) {
                    // A finger moving up lowers y, which raises the offset and brings later items
                    // to the middle; the offset stays in 0..maxOffset.
                    scrollOffset = clampOffset(scrollOffset + Math.round(lastTouchY - y));
                    invalidate();
                }
                lastTouchY = y;
                return true;

            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    // Pixels per second, capped at the system's maximum fling speed.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocityY = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocityY) > minFlingVelocity) {
                        isFlinging = true;
                        // The velocity is negated because a downward finger (positive y velocity)
                        // must lower the offset. The fling is bounded to 0..maxOffset, and
                        // isFlinging makes computeScroll snap when it stops.
                        scroller.fling(0, scrollOffset, 0, -velocityY, 0, 0, 0, maxOffset());
                        invalidate();
                    } else {
                        snapTo(Math.round(scrollOffset / (float) itemHeight));
                    }
                } else {
                    // A tap: the row under the finger moves to the middle.
                    int rowsFromMiddle = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    snapTo(Math.round(scrollOffset / (float) itemHeight) + rowsFromMiddle);
                    performClick();
                }
                recycleVelocityTracker();
                isDragging = false;
                return true;

            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                recycleVelocityTracker();
                // A cancelled gesture still ends on the nearest row rather than between two.
                snapTo(Math.round(scrollOffset / (float) itemHeight));
                return true;

            default:
                return true;
        }
    }

    @Override
    public void computeScroll() {
        // Called while the view draws; each invalidate brings another frame until the scroller is
        // done.
        if (scroller.computeScrollOffset()) {
            scrollOffset = clampOffset(scroller.getCurrY());
            invalidate();
            return;
        }
        if (isFlinging) {
            // The fling stopped between rows: finish on the nearest one.
            isFlinging = false;
            snapTo(Math.round(scrollOffset / (float) itemHeight));
            return;
        }
        // Reached after a snap animation ends or on any later idle frame. It settles only when the
        // offset sits exactly on a row inside the list and no drag is in progress; settle itself
        // ignores repeats of the current index.
        if (!isDragging && itemHeight > 0 && !items.isEmpty()
                && scrollOffset == clampIndex(scrollOffset / itemHeight) * itemHeight) {
            settle(scrollOffset / itemHeight);
        }
    }

    /** Scrolls, animated, until the item at index is in the middle row. */
    private void snapTo(int index) {
        // If the offset already equals the target, no animation would run, so the selection is
        // settled here directly.
        int target = clampIndex(index) * itemHeight;
        if (target == scrollOffset) {
            settle(clampIndex(index));
            invalidate();
            return;
        }
        // computeScroll follows this animation and settles once it ends exactly on target.
        scroller.startScroll(0, scrollOffset, 0, target - scrollOffset, SNAP_DURATION_MS);
        invalidate();
    }

    /** The wheel is at rest on index: the selection changes and the listener hears of it. */
    private void settle(int index) {
        // Clamped again because callers pass indexes derived from the offset that may lie outside
        // the list.
        int settledIndex = clampIndex(index);
        if (settledIndex == selectedIndex) {
            return;
        }
        selectedIndex = settledIndex;
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(selectedIndex, items.get(selectedIndex));
        }
    }

    private int clampIndex(int index) {
        // 0 for an empty list keeps selectedIndex and the offset at 0.
        if (items.isEmpty()) {
            return 0;
        }
        return Math.max(0, Math.min(items.size() - 1, index));
    }

    private int maxOffset() {
        // For an empty list (0 - 1) * itemHeight is negative, so the floor makes the range 0..0.
        return Math.max(0, (items.size() - 1) * itemHeight);
    }

    private int clampOffset(int offset) {
        return Math.max(0, Math.min(maxOffset(), offset));
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private int dp(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics()));
    }
}
