/*
 * Shows orders in tabbed pages: a ViewPager backed by TodayOrderPagerAdapter is linked to a tab
 * strip and opens on the page given by the intent's "index" extra, which defaults to 0. Tapping
 * the back area closes the screen.
 */
package com.ly.domestic.driver.op;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.domestic.driver.R;
import com.ly.domestic.driver.view.PagerSlidingTabStripFour;

import app.base.BaseActivity;
import order.pager.TodayOrderPagerAdapter;

public class OP_OrderListActivity extends BaseActivity implements View.OnClickListener{

    private ViewPager viewPager;
    private PagerSlidingTabStripFour tabs;
    private TodayOrderPagerAdapter adapter;
    private RelativeLayout titleBackLayout;
    private TextView titleText;
    private int index;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_title_black:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.op_order_list_activity);
        index = getIntent().getIntExtra("index",0);
        initTitleBar();
        viewPager = (ViewPager) findViewById(R.id.op_order_history_viewpager);
        tabs = (PagerSlidingTabStripFour) findViewById(R.id.tabs);
        tabs.setShouldExpand(true);
        tabs.setIndicatorHeight(6);
        tabs.setIndicatorColor(getResources().getColor(R.color.ly_system_color));
        tabs.setDividerColor(getResources().getColor(R.color.ly_xian));
        tabs.setUnderlineColor(getResources().getColor(R.color.float_transparent));

        // Returning false passes each touch on to the strip's own handling.
        tabs.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        adapter = new TodayOrderPagerAdapter(getSupportFragmentManager());
        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not recreate their fragments.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        // Converts 4 dp to pixels; at a density of 2.0 this gives 8 px between pages.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                4, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        // Called after setAdapter, so the strip can read the adapter's pages when it builds its
        // tabs.
        tabs.setViewPager(viewPager);
        viewPager.setCurrentItem(index);
    }
    protected void initTitleBar() {
        titleBackLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleBackLayout.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleText.setText("订单信息");
    }
}
