package com.ly.domestic.driver.view;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * The order list's load-more footer (OrderLoadMoreView, default end view) whose failure row names
 * the cause given by setErrorCode: 404 is a network failure, any other code a plain load failure.
 */
public class CustomLoadMoreView extends OrderLoadMoreView {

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
}
