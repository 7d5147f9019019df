/*
 * Test screen built on the BaseActivity template: it supplies the layout id, runs view injection,
 * and returns true from needShowLoading. initListeners looks up the network button and the title
 * text, wires the button to this activity's click handler and sets the title. updateUI calls
 * showLoading and logs the value carried in a response.
 */
package com.ly.domestic.driver.test;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ly.domestic.driver.R;
import com.ly.domestic.driver.test.base.ResponseBean;

import app.util.LogUtil;

import inject.ViewInjector;

import model.DataModel;

import app.base.BaseActivity;

public class TestTwoActivity extends BaseActivity implements View.OnClickListener {
    private Button btnNetwork;
    private TextView titleText;


    @Override
    protected void initViews() {
        ViewInjector.inject(this);
    }

    @Override
    protected void initListeners() {
        // findViewById here depends on the layout from getLayoutId already being set on the
        // activity.
        btnNetwork = (Button) findViewById(R.id.btn_network);
        btnNetwork.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleText.setText("第二个测试页面");
    }

    @Override
    protected boolean needShowLoading() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    public void updateUI(ResponseBean<DataModel> responseBean) {
        showLoading();
        // Both the response and its data must be non-null, or this line throws a
        // NullPointerException.
        LogUtil.logWithTag("updateUI", responseBean.getData().getValue() + "----");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.test_activity;
    }
}
