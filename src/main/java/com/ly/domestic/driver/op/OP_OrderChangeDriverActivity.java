/*
 * Hosts a set of fragment pages, supplied by DispatchPagerAdapter, in a ViewPager linked to a tab
 * strip, plus a back button that closes the screen. The activity registers with the default
 * EventBus in onCreate and unregisters in onDestroy. Between those two calls, each posted
 * EventBusOrderBean is delivered on the main thread, and its order id is passed to the tab strip's
 * updateTab for the third tab.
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
import com.ly.domestic.driver.bean.EventBusOrderBean;
import com.ly.domestic.driver.view.PagerSlidingTabStripFour;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.base.BaseActivity;
import order.pager.DispatchPagerAdapter;

public class OP_OrderChangeDriverActivity extends BaseActivity implements View.OnClickListener{
    //标题栏
    private RelativeLayout titleBackView;//标题返回
    private TextView titleText;//标题
    private ViewPager viewPager;
    private PagerSlidingTabStripFour tabStrip;
    private DispatchPagerAdapter pagerAdapter;
    @Override
    public void onClick(View v) {
        int id=v.getId();
        switch (id)
        {
            case R.id.rl_title_black:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.op_order_changedriver_activity);
        EventBus.getDefault().register(this);
        initTitleBar();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabStrip = (PagerSlidingTabStripFour) findViewById(R.id.tabs);
        //左右并排显示
        tabStrip.setShouldExpand(true);
        //滚动条高度
        tabStrip.setIndicatorHeight(6);
        // 设置Tab Indicator的颜色
        tabStrip.setIndicatorColor(getResources().getColor(R.color.ly_system_color));
        // 设置Tab的分割线的颜色
        tabStrip.setDividerColor(getResources().getColor(R.color.ly_xian));
        // 设置Tab底部线的颜色
        tabStrip.setUnderlineColor(getResources().getColor(R.color.float_transparent));
        // 设置触摸事件
        tabStrip.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false does not consume the touch, so the tab strip's own handling
                // still runs.
                return false;
            }
        });
        //ViewPager适配器
        pagerAdapter = new DispatchPagerAdapter(getSupportFragmentManager());
        // 设置ViewPager的最大缓存页面
        viewPager.setOffscreenPageLimit(3);
        // 设置ViewPager的适配器
        viewPager.setAdapter(pagerAdapter);
        // 设置ViewPager的页面之间的Margin值
        copyHomeMarginVlaue();
        // 设置ViewPager和tabStrip之间的关联显示
        tabStrip.setViewPager(viewPager);
    }
    private void copyHomeMarginVlaue() {
        // 4dp is converted to pixels for the screen density. For example, at density 2.0 the
        // margin is 8 px.
        int marginValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        viewPager.setPageMargin(marginValue);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with register in onCreate, so no events reach this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
    // 将事件中的订单信息更新到第三个标签
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventBusOrderBean event) {
        // Index 2 is the third tab, counting from 0.
        tabStrip.updateTab(2,event.getOrderId());
    }
    protected void initTitleBar() {
        titleBackView=(RelativeLayout) findViewById(R.id.rl_title_black);
        titleBackView.setOnClickListener(this);
        titleText=(TextView) findViewById(R.id.tv_title_content);
        titleText.setText("待指派订单");
    }
}
