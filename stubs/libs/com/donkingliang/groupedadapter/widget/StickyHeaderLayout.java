// Stand-in for GroupedRecyclerViewAdapter's StickyHeaderLayout (no registry serves it): the FrameLayout around the RecyclerView, with the sticky switch the app calls.
package com.donkingliang.groupedadapter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the list as a plain FrameLayout. The real layout pins the current group's header at the
 * top while scrolling; this one only records whether that was asked for, and the list scrolls
 * with its headers inline.
 */
public class StickyHeaderLayout extends FrameLayout {
    private boolean sticky = true;

    public StickyHeaderLayout(Context context) {
        super(context);
    }

    public StickyHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }
}
