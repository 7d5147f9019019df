/*
 * A list row that lays its children side by side and slides them with its own scrollX; the nested
 * listener, added to a RecyclerView, finds the row under the finger, drags it and settles it on
 * release. The content is measured to the full row width, so the menu starts off screen to the
 * right, and scrolling by the menu width brings the whole menu into view. The listener remembers
 * one open row. Touching any other row closes that open row and uses up the gesture. open and
 * close animate the scrollX property over 200 ms.
 */
package com.ly.domestic.driver.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * List row whose first child is the content and whose other children form a menu to the right of
 * it. Swiping left (through {@link OnSwipeItemTouchListener} on the RecyclerView) reveals the menu.
 */
public class SwipeItemLayout extends ViewGroup {

    public SwipeItemLayout(Context context) {
        super(context);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The content child gets exactly the row's width; menu children are measured at their
            // natural width.
            int childWidthSpec = i == 0
                    ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // The row is as tall as its tallest child, within the limits of the height spec.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
        // The menu takes the row's height.
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Measured again at its own width, so only the height changes.
            child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed left to right from x = 0; with a 1080 px content and two 200 px
        // buttons they sit at 0, 1080 and 1280, and scrollX 400 shows both buttons.
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, 0, left + child.getMeasuredWidth(), getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    /** Width of the menu children together. */
    int getMenuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    boolean isOpen() {
        // Any positive scroll counts as open, including a row in the middle of a drag or an
        // animation.
        return getScrollX() > 0;
    }

    void open() {
        // The "scrollX" property name makes the animator call setScrollX on each frame.
        ObjectAnimator.ofInt(this, "scrollX", getMenuWidth()).setDuration(200).start();
    }

    void close() {
        ObjectAnimator.ofInt(this, "scrollX", 0).setDuration(200).start();
    }

    /**
     * Drags the SwipeItemLayout row under the finger sideways, and closes an open row when another
     * row is touched.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

        private final int touchSlop;
        /**
         * touchedItem is the row under the current gesture; openItem is the row last released past
         * the halfway point.
         */
        private SwipeItemLayout touchedItem;
        private SwipeItemLayout openItem;
        private float downX;
        private float downY;
        /**
         * The row's scrollX at ACTION_DOWN, so a drag carries on from where the row already was.
         */
        private int startScrollX;
        private boolean dragging;
        /**
         * Set when this gesture only closed another row; the gesture is then consumed, and
         * onTouchEvent ignores it.
         */
        private boolean closing;

        public OnSwipeItemTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = e.getX();
                    downY = e.getY();
                    dragging = false;
                    closing = false;
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    // Touches on other kinds of child, or on empty space, leave touchedItem null,
                    // so nothing is dragged.
                    touchedItem = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    // A touch on another row only closes the open one.
                    if (openItem != null && openItem.isOpen() && openItem != touchedItem) {
                        openItem.close();
                        openItem = null;
                        closing = true;
                        // Intercepting from ACTION_DOWN means the touched row gets no click from
                        // this gesture.
                        return true;
                    }
                    if (touchedItem != null) {
                        startScrollX = touchedItem.getScrollX();
                    }
                    // Not intercepted yet, so taps still reach the row's own children until a move
                    // counts as a sideways drag.
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = e.getX() - downX;
                    // A drag starts only when the sideways distance is larger than both the touch
                    // slop and the vertical distance, so vertical scrolling of the list still
                    // works.
                    if (touchedItem != null && !dragging && Math.abs(dx) > touchSlop
                            && Math.abs(dx) > Math.abs(e.getY() - downY)) {
                        dragging = true;
                        // Asks the RecyclerView's parent not to take over the rest of this
                        // gesture.
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return dragging;
                default:
                    // For UP, CANCEL and any other action, interception continues only if this
                    // gesture is dragging or closing.
                    return dragging || closing;
            }
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            if (closing || touchedItem == null) {
                return;
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // Moving the finger left (negative dx) raises scrollX; for example,
                    // startScrollX 0 and dx -150 give 150.
                    int x = (int) (startScrollX - (e.getX() - downX));
                    // Clamped to the range 0 to the menu width, so the row can't scroll right of
                    // its content or past the end of the menu.
                    touchedItem.scrollTo(Math.max(0, Math.min(x, touchedItem.getMenuWidth())), 0);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Past half the menu width the row opens, otherwise it closes.
                    if (touchedItem.getScrollX() > touchedItem.getMenuWidth() / 2) {
                        touchedItem.open();
                        // With a 400 px menu, a release at scrollX 250 is past 200, so the row
                        // opens.
                        openItem = touchedItem;
                    } else {
                        touchedItem.close();
                    }
                    dragging = false;
                    break;
                default:
                    break;
            }
        }

        /**
         * Empty: requests from child views do not reset the drag state.
         */
        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
