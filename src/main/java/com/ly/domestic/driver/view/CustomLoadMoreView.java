package com.ly.domestic.driver.view;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.ly.domestic.driver.R;

/**
 * Load-more footer whose failure row names the cause given by setErrorCode: 404 is a network
 * failure, any other code a plain load failure.
 */
public class CustomLoadMoreView extends LoadMoreView {

    private int errorCode;

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);
        TextView failView = holder.getView(getLoadFailViewId());
        if (failView != null) {
            failView.setText(errorCode == 404 ? "网络连接失败，请检查网络" : "加载失败，点击重试");
        }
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
        return R.id.load_more_load_end_view;
    }
}
