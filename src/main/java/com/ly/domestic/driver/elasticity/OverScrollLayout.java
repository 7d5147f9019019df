/*
 * Sees every touch before the child list does: when the list sits at its top and the finger drags
 * down, or at its bottom and the finger drags up, it cancels the list's own handling and shifts
 * the list by half the drag distance. On release it lays the list back at the rect captured in
 * onLayout and animates the slide back. The list is taken as child 0 once inflation finishes, so
 * that child must be a RecyclerView with a LinearLayoutManager and an adapter.
 */
package com.ly.domestic.driver.elasticity;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * Lets the first child {@link RecyclerView} be pulled past its top or bottom edge
 * and springs it back on release.
 */
public class OverScrollLayout extends LinearLayout {

    private RecyclerView recyclerView;
    /**
     * Refreshed by every layout pass and used both as the rest position and as the band where
     * touches are handled; it stays empty until the first layout.
     */
    private Rect originalRect = new Rect();//原始位置
    /**
     * Y where the current drag is measured from; reset on every event that is not a pull, so a
     * pull measures from where the list last stopped scrolling on its own.
     */
    private float downY;
    private boolean isPulled = false;
    /**
     * Set false by a pull and true by a normal move; decides whether ACTION_UP reaches the
     * children.
     */
    private boolean dispatchNormally = false;
    /**
     * onScroll fires on every move that shifts the list, not once per gesture.
     */
    public interface ScrollListener{
        void onScroll();
    }
    private ScrollListener scrollListener;
    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
    public OverScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean isAtTop() {
        // The cast requires the list's layout manager to be a LinearLayoutManager.
        int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        // When findFirstVisibleItemPosition() gives 0 or the adapter is empty, the list is at top only if the first child's
        // top is not above 0.
        if (firstVisibleItemPosition == 0 || recyclerView.getAdapter().getItemCount() == 0) {
            // With no children, top counts as 0, so an empty list is treated as at top.
            int top = recyclerView.getChildCount() > 0 ? recyclerView.getChildAt(0).getTop() : 0;
            return top >= 0;
        }
        return false;
    }

    private boolean isAtBottom() {
        int itemCount = recyclerView.getAdapter().getItemCount();

        int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        // While findLastVisibleItemPosition() is below the last adapter index, the list is never at bottom.
        if (lastVisibleItemPosition < itemCount - 1) {
            return false;
        }
        // Turns the adapter position into a child index by subtracting the first visible position,
        // capped at the last child.
        int lastChildIndex = Math.min(lastVisibleItemPosition - ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition(), recyclerView.getChildCount() - 1);
        View lastVisibleChild = recyclerView.getChildAt(lastChildIndex);
        if (lastVisibleChild != null) {
            // Child coordinates are relative to the list, so the last child fits when its bottom
            // is at most the list's height.
            int height = recyclerView.getBottom() - recyclerView.getTop();
            return lastVisibleChild.getBottom() <= height;
        }
        return false;
    }

    /**
     * Rewrites this event's action in place and sends it to the children so the list drops its own
     * gesture; the caller then consumes the event.
     */
    private void cancelTouch(MotionEvent evt) {
        evt.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(evt);
    }

    private void restorePosition() {
        // The start delta must be read before layout resets the list: pulled 40 px down gives an
        // animation from 40 to 0 over 300 ms while the list already sits at its rest position.
        TranslateAnimation anim = new TranslateAnimation(0, 0, recyclerView.getTop() - originalRect.top, 0);
        anim.setDuration(300);
        recyclerView.startAnimation(anim);
        recyclerView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
        isPulled = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches on or beyond the rest rect's top or bottom are swallowed; a pending pull snaps
        // back first.
        if (ev.getY() >= originalRect.bottom || ev.getY() <= originalRect.top) {
            if (isPulled) {
                restorePosition();
            }
            return true;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // fall through: a down event is handled like a move
            case MotionEvent.ACTION_MOVE: {
                // On ACTION_DOWN deltaY is 0, so neither pull test passes and the down always
                // takes the else branch and reaches the children.
                int deltaY = (int) (ev.getY() - downY);
                boolean pullDown = deltaY > 0 && isAtTop();
                boolean pullUp = deltaY < 0 && isAtBottom();
                if (pullDown || pullUp) {
                    cancelTouch(ev);
                    // Worked case: at top, a finger 80 px below downY gives offset 40, so the list
                    // is laid out 40 px lower.
                    int offset = (int) (deltaY * 0.5f);
                    recyclerView.layout(originalRect.left, originalRect.top + offset, originalRect.right,
                            originalRect.bottom + offset);
                    if (null != scrollListener) {
                        scrollListener.onScroll();
                    }
                    isPulled = true;
                    dispatchNormally = false;
                    return true;
                } else {
                    downY = ev.getY();
                    if (isPulled) {
                        restorePosition();
                    }
                    isPulled = false;
                    dispatchNormally = true;
                    return super.dispatchTouchEvent(ev);
                }
            }


            case MotionEvent.ACTION_UP:
                if (isPulled)
                    restorePosition();//释放后自动返回原位置
                // During a pull the children already got a cancel, so the up is swallowed.
                return dispatchNormally ? super.dispatchTouchEvent(ev) : true;


            case MotionEvent.ACTION_CANCEL:
                if (isPulled)
                    restorePosition();
                return super.dispatchTouchEvent(ev);

            default:
                // Other actions, such as extra pointers going down, are swallowed without reaching
                // the children.
                return true;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        recyclerView = (RecyclerView) getChildAt(0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Captured after super.onLayout places the list, so the rect holds its normal position
        // rather than a pulled one.
        originalRect.set(recyclerView.getLeft(), recyclerView.getTop(), recyclerView.getRight(),
                recyclerView.getBottom());
    }
}
