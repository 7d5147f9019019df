/*
 * Hosts a two-tab message centre: a ViewPager filled by MessageTabAdapter and a MagicIndicator tab
 * strip built from `titles`. The pager's page-change listener forwards every scroll and selection
 * to the indicator and records the selected page index through setPendingCode. The activity
 * listens on the default EventBus from onCreate until onDestroy. An event with code 4 carries a
 * MessageEventBus whose notice type sets one tab's new-message flag, and notifying the indicator
 * adapter rebuilds the tab views that read those flags.
 */
package com.ly.domestic.driver.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.Event;
import com.ly.domestic.driver.bean.MessageEventBus;
import com.ly.domestic.driver.buildins.MagicIndicator;

import app.base.HomeActivity;
import ui.adapter.MessageTabAdapter;
import com.ly.domestic.driver.buildins.commonnavigator.TitleNavigator;
import com.ly.domestic.driver.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.ly.domestic.driver.buildins.commonnavigator.titles.PagerTitleView;
import com.ly.domestic.driver.buildins.commonnavigator.abs.TitleIndicator;
import com.ly.domestic.driver.buildins.commonnavigator.abs.TitleNavigatorAdapter;
import com.ly.domestic.driver.buildins.commonnavigator.abs.TitleView;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

import android.support.v4.content.ContextCompat;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MessageTwoActivity extends HomeActivity implements View.OnClickListener {
    /**
     * Tab labels in page order: index 0 is the system tab and 1 the personal tab, matching the
     * flags below.
     */
    private ArrayList<String> titles = new ArrayList<>();
    private MessageTabAdapter pagerAdapter;
    private ViewPager viewPager;

    private MagicIndicator magicIndicator;
    private TitleNavigatorAdapter indicatorAdapter;

    private RelativeLayout backLayout;
    private TextView titleText;
    /**
     * Set only in onMoonEvent; getTitleView reads them when the tabs are rebuilt to show or hide
     * each tab's tips icon.
     */
    private boolean hasNewSystem = false;
    private boolean hasNewPersonal = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_two_activity);
        titles.add("系统消息");
        titles.add("个人消息");
        initViewPager();
        // Registering after initViewPager means indicatorAdapter already exists when the first
        // event calls notifyDataSetChanged on it.
        EventBus.getDefault().register(this);
    }

    /**
     * Builds the tab strip; adjust mode is turned on before the adapter is attached.
     */
    private void initIndicator() {
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        TitleNavigator commonNavigator = new TitleNavigator(this);
        commonNavigator.setAdjustMode(true);
        indicatorAdapter = new TitleNavigatorAdapter() {
            @Override
            public int getCount() {
                // Fixed at two, the same as the number of titles added in onCreate.
                return 2;
            }

            @Override
            public TitleView getTitleView(Context context, final int index) {
                final PagerTitleView titleView = new PagerTitleView(MessageTwoActivity.this);
                titleView.setContentView(R.layout.message_page_title);
                final TextView tabText = (TextView) titleView.findViewById(R.id.tv_item_main_page_title);
                ImageView tipImg = (ImageView) titleView.findViewById(R.id.iv_item_message_tips);
                tabText.setText(titles.get(index));
                // Example: after an event with noticeType 2 and a new_message count of 3, index 1
                // shows its icon and index 0 follows its own flag.
                if (index == 0) {
                    if (hasNewSystem) {
                        tipImg.setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE keeps the icon's space, so the tab text does not shift when
                        // the icon appears.
                        tipImg.setVisibility(View.INVISIBLE);
                    }
                } else if (index == 1) {
                    if (hasNewPersonal) {
                        tipImg.setVisibility(View.VISIBLE);
                    } else {
                        tipImg.setVisibility(View.INVISIBLE);
                    }
                }
                titleView.setOnPagerTitleChangeListener(new PagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onDeselected(int index, int totalCount) {
                        // Unselected tabs use a dimmer colour and the selected tab uses white.
                        tabText.setTextColor(getResources().getColor(R.color.ly_white_ban));
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float fraction, boolean leftToRight) {

                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        tabText.setTextColor(getResources().getColor(R.color.white));
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float fraction, boolean leftToRight) {

                    }
                });
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Changing the page also fires the pager listener, which moves the
                        // indicator and stores the index.
                        viewPager.setCurrentItem(index);
                    }
                });

                return titleView;
            }

            @Override
            public TitleIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(ContextCompat.getColor(context, R.color.ly_system_color));
                indicator.setMode(2);
                indicator.setLineWidth(180);
                return indicator;
            }
        };
        commonNavigator.setAdapter(indicatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
    }

    /**
     * Wires the back button and title, sets up the pager and then the indicator, and only then
     * adds the listener that links the two.
     */
    protected void initViewPager() {
        backLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
        backLayout.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleText.setText("消息中心");
        viewPager = (ViewPager) findViewById(R.id.viewpager_message);
        pagerAdapter = new MessageTabAdapter(getSupportFragmentManager());
        // With two pages, a limit of 2 keeps both fragments retained instead of rebuilding the
        // hidden one on each swipe.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);

        // Converts 4 dp to pixels for the current screen; at a density of 2.0 this gives 8 pixels
        // between pages.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, getResources().getDisplayMetrics());
        viewPager.setPageMargin(margin);
        initIndicator();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The selected page index, 0 or 1, is stored on the application object.
                DomesticApplication.getInstance().setPendingCode(position);
                magicIndicator.dispatchPageSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.dispatchPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.dispatchPageScrollStateChanged(state);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_title_black:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate, so events stop reaching this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so it may touch the indicator views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(Event event) {
        // Events with any other code are ignored.
        if (event.getCode() == 4) {
            MessageEventBus message = (MessageEventBus) event.getData();
            switch (message.getNoticeType()) {
                case 1:
                    // A count above zero sets the flag and zero or less clears it, so each event
                    // replaces that tab's previous state.
                    if (message.getNew_message() > 0)
                        hasNewSystem = true;
                    else
                        hasNewSystem = false;
                    break;
                case 2:
                    if (message.getNew_message() > 0) hasNewPersonal = true;
                    else
                        hasNewPersonal = false;
                    break;
            }
            // A noticeType other than 1 or 2 leaves both flags as they were but still rebuilds the
            // tabs.
            indicatorAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


    }
}
