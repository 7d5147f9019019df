/*
 * Turns an AppBarLayout's raw vertical offsets into three states and calls onStateChanged once per
 * transition instead of on every offset. Offset 0 is expanded, an offset whose size is at least
 * the total scroll range is collapsed, and anything in between is idle.
 */
package com.ly.domestic.driver.view;

import android.support.design.widget.AppBarLayout;

/**
 * description: AppBarLayout状态监听
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,  //展开
        COLLAPSED,  //折叠
        IDLE  //中间状态
    }

    /**
     * Starts as IDLE, so a first offset of 0 or the full range reports a change, while a first
     * in-between offset reports nothing.
     */
    private State mCurrentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset == 0) {
            if (mCurrentState != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED);
            }
            mCurrentState = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            if (mCurrentState != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED);
            }
            mCurrentState = State.COLLAPSED;
        } else {
            if (mCurrentState != State.IDLE) {
                onStateChanged(appBarLayout, State.IDLE);
            }
            mCurrentState = State.IDLE;
        }
    }

    /**
     * Receives only the new state; the previous one is already overwritten by the time later
     * offsets arrive.
     */
    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
