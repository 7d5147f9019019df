package com.ly.domestic.driver.buildins.commonnavigator.abs;

import java.util.List;

import model.ItemPosition;

/**
 * The mark a TitleNavigator draws for the current page. It gets the pager callbacks and the
 * positions of the titles after each layout.
 */
public interface TitleIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onPositionDataProvide(List<ItemPosition> positions);
}
