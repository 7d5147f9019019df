/*
 * Shows the order record screen: a title bar whose tapped area closes the screen, and a tab strip
 * bound to a view pager filled by a CancelChangePagerAdapter. onCreate must set the layout and run
 * initTitle before wiring the pager, since every view is looked up in that layout.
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

import order.pager.CancelChangePagerAdapter;

import app.base.BaseActivity;

public class OP_OrderRecordActivity extends BaseActivity implements View.OnClickListener {
	private PagerSlidingTabStripFour tabStrip;
	private ViewPager viewPager;
	private CancelChangePagerAdapter pagerAdapter;
	private RelativeLayout titleLayout;
	private TextView titleText;

	@Override
	public void onClick(View v) {
		// Only the title area registers this listener, so any other id does nothing.
		if (v.getId() == R.id.rl_title_black) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.op_order_record_activity);
		initTitle();
		viewPager = (ViewPager) findViewById(R.id.order_history_viewpager);
		tabStrip = (PagerSlidingTabStripFour) findViewById(R.id.tabs);
		tabStrip.setShouldExpand(true);
		tabStrip.setIndicatorHeight(6);
		tabStrip.setIndicatorColor(getResources().getColor(R.color.ly_system_color));
		tabStrip.setDividerColor(getResources().getColor(R.color.ly_xian));
		// Returning false leaves every touch event to the strip's own handling.
		tabStrip.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		pagerAdapter = new CancelChangePagerAdapter(getSupportFragmentManager());
		// A limit of 2 keeps up to two pages on each side of the current one alive, so switching
		// tabs does not rebuild them.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(pagerAdapter);
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
				.getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);
		// Bound after setAdapter, so the strip gets a pager that already has its adapter.
		tabStrip.setViewPager(viewPager);
	}

	protected void initTitle() {
		titleLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
		titleLayout.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.tv_title_content);
		titleText.setText("订单记录");
	}
}
