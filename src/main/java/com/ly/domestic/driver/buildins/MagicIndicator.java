/*
 * A FrameLayout that holds one page-change observer and forwards page scroll, selection and
 * scroll-state events to it; while no observer is set, each dispatch call does nothing.
 */
package com.ly.domestic.driver.buildins;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import view.paging.PageChangeObserver;

public class MagicIndicator extends FrameLayout {
    /**
     * Current observer; when it is also a View, setNavigator makes it this layout's only child.
     */
    private PageChangeObserver navigator;

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void dispatchPageScrollStateChanged(int state) {
        if (navigator != null) {
            navigator.onPageScrollStateChanged(state);
        }
    }

    public void dispatchPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (navigator != null) {
            navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void dispatchPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }

    public PageChangeObserver getNavigator() {
        return navigator;
    }

    /**
     * Passing the same instance does nothing. Otherwise the old observer gets onPageEnd, all child
     * views are removed, and only a new observer that is a View is added full size and gets
     * onPageStart; a non-View observer still receives dispatched events but never onPageStart, and
     * null just empties the layout.
     */
    public void setNavigator(PageChangeObserver navigator) {
        if (this.navigator == navigator) {
            return;
        }
        if (this.navigator != null) {
            this.navigator.onPageEnd();
        }
        this.navigator = navigator;
        removeAllViews();
        if (this.navigator instanceof View) {
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView((View) this.navigator, lp);
            this.navigator.onPageStart();
        }
    }
}
