package com.ly.domestic.driver.buildins.commonnavigator.abs;

/**
 * A tab title shown by a TitleNavigator. The navigator tells it when its page becomes the
 * current one, stops being it, and how far a scroll has moved towards or away from it.
 */
public interface TitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
