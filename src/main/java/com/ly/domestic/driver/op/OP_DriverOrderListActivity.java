package com.ly.domestic.driver.op;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.domestic.driver.R;
import com.ly.domestic.driver.view.PagerSlidingTabStripFour;

import app.base.BaseActivity;
import order.pager.ServiceOrderPagerAdapter;

/**
 * One driver's orders in two tabs, 待服务订单 and 完成订单. Started from the driver rows with the
 * extras id (driver id), name and phone; the title shows "name(phone)".
 */
public class OP_DriverOrderListActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout titleBackLayout;
    private TextView titleText;
    private ViewPager viewPager;
    private PagerSlidingTabStripFour tabs;
    private ServiceOrderPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.op_driver_order_list_activity);
        titleBackLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleBackLayout.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleText.setText(getTitleText());
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabs = (PagerSlidingTabStripFour) findViewById(R.id.tabs);
        tabs.setShouldExpand(true);
        tabs.setIndicatorColor(getResources().getColor(R.color.ly_system_color));
        pagerAdapter = new ServiceOrderPagerAdapter(getSupportFragmentManager());
        // Set before the adapter is attached, so both pages are built with the driver id.
        pagerAdapter.setDate(getDriverId());
        viewPager.setAdapter(pagerAdapter);
        tabs.setViewPager(viewPager);
    }

    protected String getDriverId() {
        return getIntent().getStringExtra("id");
    }

    protected String getTitleText() {
        return getIntent().getStringExtra("name") + "(" + getIntent().getStringExtra("phone") + ")";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_black:
                finish();
                break;
        }
    }
}
