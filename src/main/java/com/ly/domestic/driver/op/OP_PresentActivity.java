/*
 * Withdrawal screen: shows the balance and frozen amount, a tab strip over pages from a
 * WithdrawalPagerAdapter, and a button that submits a withdrawal. onCreate reads the starting tab
 * from the "index" extra, builds the views in initViews, then calls loadPageInfo. The response
 * callback writes the amount and withdrawable fields and updates the texts and the button's
 * visibility. A successful withdrawal calls loadPageInfo again so the figures refresh, and the
 * right title text opens the withdrawal record list.
 */
package com.ly.domestic.driver.op;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.domestic.driver.R;
import com.ly.domestic.driver.view.PagerSlidingTabStripFour;

import app.util.ApiRequest;
import app.util.ToastUtil;

import order.pager.WithdrawalPagerAdapter;

import org.json.JSONObject;

import app.base.BaseActivity;

public class OP_PresentActivity extends BaseActivity implements View.OnClickListener {
	private PagerSlidingTabStripFour tabStrip;
	private ViewPager viewPager;
	private WithdrawalPagerAdapter pagerAdapter;
	private String balanceValue, frozenValue;
	private TextView rightText;
	private TextView balanceText, frozenText;
	private TextView upButton;
	/**
	 * Starting page for the pager, taken from the "index" intent extra, or 0 when the extra is
	 * absent.
	 */
	private int index;
	private RelativeLayout titleLayout;
	/**
	 * False until a page info response arrives, then set from its "withdraw" flag.
	 */
	private boolean withdrawable;

	protected void initViews() {
		viewPager = (ViewPager) findViewById(R.id.vp_op_present);
		tabStrip = (PagerSlidingTabStripFour) findViewById(R.id.tabs);
		tabStrip.setShouldExpand(true);
		tabStrip.setIndicatorHeight(4);
		tabStrip.setIndicatorColor(getResources().getColor(R.color.ly_system_color));
		tabStrip.setDividerColor(getResources().getColor(R.color.ly_xian));
		tabStrip.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		titleLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
		titleLayout.setOnClickListener(this);
		pagerAdapter = new WithdrawalPagerAdapter(getSupportFragmentManager());
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(pagerAdapter);
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
				.getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);
		tabStrip.setViewPager(viewPager);
		rightText = (TextView) findViewById(R.id.tv_title_right);
		rightText.setOnClickListener(this);

		balanceText = (TextView) findViewById(R.id.tv_op_present_balanceAmount);
		frozenText = (TextView) findViewById(R.id.tv_op_present_frozenAmount);

		// Uses the index read in onCreate; ViewPager clamps an index past the last page to the
		// last page.
		viewPager.setCurrentItem(index);

		upButton = (TextView) findViewById(R.id.tv_op_present_up);
		upButton.setOnClickListener(this);
		// Any version name other than this literal shows the right text and the button, but the
		// button's visibility is set again just below.
		if (!getVersionName().equals("2.8.0")) {
			rightText.setVisibility(View.VISIBLE);
			upButton.setVisibility(View.VISIBLE);
		}
		// initViews runs before loadPageInfo, so withdrawable is still false here on first
		// creation and the button starts hidden until the response shows it.
		if (withdrawable) {
			upButton.setVisibility(View.VISIBLE);
		} else {
			upButton.setVisibility(View.GONE);
		}
	}

	private void submitWithdraw() {
		ApiRequest apiRequest = new ApiRequest() {

			@Override
			public void onSuccess(JSONObject response) {
				ToastUtil.showShort(OP_PresentActivity.this, "提现成功");

				// Refetches the page info so the balance, the frozen amount and the button reflect
				// the new withdrawal.
				loadPageInfo();
			}

			@Override
			public void onError() {

			}
		};

		apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/merchant/withdraw/apply");
		apiRequest.request(this, true);
	}

	/**
	 * Fetches the balance, the frozen amount and the withdraw flag. The texts and the withdraw
	 * button follow the response when it arrives, after the views are built.
	 */
	private void loadPageInfo() {
		ApiRequest apiRequest = new ApiRequest() {

			@Override
			public void onSuccess(JSONObject response) {
				JSONObject data = response.optJSONObject("data");
				// optString and optBoolean return an empty string or false for missing keys, so
				// the texts go blank and the button hides.
				balanceValue = data.optString("balanceAmount");
				frozenValue = data.optString("frozenAmount");
				withdrawable = data.optBoolean("withdraw");
				upButton.setVisibility(withdrawable ? View.VISIBLE : View.GONE);
				balanceText.setText(balanceValue);
				frozenText.setText(frozenValue);
			}

			@Override
			public void onError() {

			}
		};

		apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/merchant/order/page/info");
		apiRequest.validate(getToken());
		apiRequest.request(this, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_title_right:
				startActivity(new Intent(OP_PresentActivity.this, OP_PresentRecordActivity.class));
				break;
			case R.id.rl_title_black:
				finish();
				break;
			case R.id.tv_op_present_up:
				submitWithdraw();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.op_present_activity);
		// Must be read before initViews, which applies it to the pager.
		index = getIntent().getIntExtra("index", 0);

		initViews();

		// Runs after initViews because its callback writes to upButton and the amount texts.
		loadPageInfo();
	}
}
