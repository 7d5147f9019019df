/*
 * Supplies the load-more footer layout and its loading, failure and end view ids to the base
 * adapter, picking which end view appears from a numeric type that setEndViewType can change.
 */
package com.ly.domestic.driver.view;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.ly.domestic.driver.R;

public class OrderLoadMoreView extends LoadMoreView {

    private int endViewType = 60;


    /**
     * 60、365或其他值分别对应不同的加载结束视图
     *
     * @param loadMoreEndViewType 结束视图类型
     */
    public void setEndViewType(int loadMoreEndViewType) {
        endViewType = loadMoreEndViewType;
    }

    @Override
    public int getLayoutId() {
        return R.layout.order_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        // 60 selects the default end view, 365 the second, and any other value, such as 30, falls
        // through to load_more_load_end_view_1.
        if (endViewType == 60) {
            return R.id.load_more_load_end_view;
        } else if (endViewType == 365) {
            return R.id.load_more_load_end_view_2;
        }
        return R.id.load_more_load_end_view_1;
    }
}
