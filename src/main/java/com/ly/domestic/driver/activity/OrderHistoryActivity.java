/*
 * Hosts a two-tab pager for finished and cancelled orders, under a title bar whose right-hand text
 * opens the report center. The launching intent picks the starting tab and a time filter code, and
 * the code is handed to the pager adapter. A custom title indicator is built for the pager. A
 * page-change listener forwards every pager event to it, so the highlighted tab follows swipes,
 * and tapping a tab moves the pager. The tabTitles list and the indicator's fixed count must stay
 * in step.
 */
package com.ly.domestic.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.domestic.driver.R;
import com.ly.domestic.driver.buildins.MagicIndicator;
import com.ly.domestic.driver.miaozou.ReportCenterActivity;

import app.base.HomeActivity;
import ui.adapter.OrderStatusAdapter;

import java.util.ArrayList;

import com.ly.domestic.driver.buildins.commonnavigator.TitleNavigator;
import com.ly.domestic.driver.buildins.commonnavigator.abs.TitleIndicator;
import com.ly.domestic.driver.buildins.commonnavigator.abs.TitleNavigatorAdapter;
import com.ly.domestic.driver.buildins.commonnavigator.abs.TitleView;
import com.ly.domestic.driver.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.ly.domestic.driver.buildins.commonnavigator.titles.PagerTitleView;
import android.support.v4.content.ContextCompat;

public class OrderHistoryActivity extends HomeActivity implements View.OnClickListener {

    private RelativeLayout titleBackLayout;
    private TextView titleText,rightTitle;
    private ViewPager pager;
    private MagicIndicator indicator;
    private TitleNavigatorAdapter indicatorAdapter;
    private int startIndex,timeSelect;
    private OrderStatusAdapter pagerAdapter;
    /**
     * Tab labels indexed by page position; getTitleView reads them by index, so they must hold at
     * least as many entries as getCount returns.
     */
    private ArrayList<String> tabTitles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_history_activity);
        Intent intent = getIntent();
        // index picks the first page shown, with 0 being the first tab; time_select defaults to 0
        // and is passed to the adapter as its status code.
        startIndex = intent.getIntExtra("index", 0);
        timeSelect = intent.getIntExtra("time_select",0);
        tabTitles.add("已完成");
        tabTitles.add("已取消");
        initTitleBar();
        pager = (ViewPager) findViewById(R.id.order_history_viewpager);
        pagerAdapter = new OrderStatusAdapter(getSupportFragmentManager());
        pagerAdapter.setStatusCode(timeSelect);
        // Keeps up to two pages on each side of the current one alive, so switching between the
        // two tabs does not rebuild either page.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(pagerAdapter);
        // Converts 4dp to pixels for the screen's density; for example, at a density of 3 this
        // gives a gap of 12 pixels between pages.
        int metrics = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
        pager.setPageMargin(metrics);
        // The pager moves before the indicator or the listener exist, so right after the indicator
        // is built it is synced by hand through dispatchPageSelected.
        pager.setCurrentItem(startIndex);
        initIndicator();
        indicator.dispatchPageSelected(startIndex);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                indicator.dispatchPageScrolled(i, v, i1);
            }

            @Override
            public void onPageSelected(int i) {
                indicator.dispatchPageSelected(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                indicator.dispatchPageScrollStateChanged(i);
            }
        });
    }

    /**
     * Builds the tab strip. Each title is inflated from a layout, its text colour switches between
     * two colours on select and deselect, and a click moves the pager to that title's index.
     */
    private void initIndicator() {
        indicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        TitleNavigator navigator = new TitleNavigator(this);
        navigator.setAdjustMode(true);
        indicatorAdapter = new TitleNavigatorAdapter() {
            @Override
            public TitleIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(ContextCompat.getColor(context, R.color.ly_system_color));
                indicator.setMode(2);
                indicator.setLineWidth(150.0F);
                return indicator;
            }

            @Override
            public TitleView getTitleView(Context context, final int index) {
                PagerTitleView titleView = new PagerTitleView(context);
                titleView.setContentView(R.layout.order_history_page_title);
                final TextView title = (TextView) titleView.findViewById(R.id.tv_item_main_page_title);
                title.setText(tabTitles.get(index));
                titleView.setOnPagerTitleChangeListener(new PagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int i, int i1) {
                        title.setTextColor(getResources().getColor(R.color.ly_white_ban));
                    }

                    @Override
                    public void onDeselected(int i, int i1) {
                        title.setTextColor(getResources().getColor(R.color.white));
                    }

                    @Override
                    public void onLeave(int i, int i1, float v, boolean b) {
                    }

                    @Override
                    public void onEnter(int i, int i1, float v, boolean b) {
                    }
                });
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public int getCount() {
                // Fixed at 2 to match the two entries in tabTitles, so adding a tab means changing
                // both.
                return 2;
            }
        };
        navigator.setAdapter(indicatorAdapter);
        indicator.setNavigator(navigator);
    }

    protected void initTitleBar() {
        titleBackLayout =  findViewById(R.id.rl_title_black);
        titleBackLayout.setOnClickListener(this);
        titleText =  findViewById(R.id.tv_title_content);
        titleText.setText("历史订单");
        rightTitle = findViewById(R.id.tv_title_right);
        rightTitle.setText("报备中心");
        rightTitle.setVisibility(View.VISIBLE);
        rightTitle.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_title_black:
                finish();
                break;
            case R.id.tv_title_right:
                startActivity(new Intent(OrderHistoryActivity.this, ReportCenterActivity.class));
                break;
        }
    }
}
