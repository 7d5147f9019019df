/*
 * Shows a full-screen status notice for one order and then leaves on its own when a countdown
 * ends. onCreate and onNewIntent read the order id, addresses and a status code from the intent's
 * "bundle" extra. initViews then fills the views and starts a TickTimer whose behaviour depends on
 * that code. Each tick advances the shared progress counter that drives the progress bar. When the
 * timer finishes, the screen either opens OrderInfoActivity for the order or just closes; the
 * button, the back key and the timeout all close with no transition animation, and onDestroy and
 * onNewIntent cancel the running timer.
 */
package com.ly.domestic.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.domestic.driver.R;
import com.ly.domestic.driver.miaozou.OrderInfoActivity;

import app.base.HomeActivity;
import app.util.TickTimer;

public class OrderStatusActivity extends HomeActivity implements View.OnClickListener {
    private TextView statusText, startText, endText, upText;
    private ImageView img_one, img_one1;
    private LinearLayout ll_end, ll_two_code_one, ll_two_code_other;
    private TickTimer timer;
    private RelativeLayout rl_main;
    /**
     * Order state from the bundle's "code" key. initViews handles 1, 2100 and 2200; any other
     * value, including the default 0, leaves the layout as inflated and starts no timer.
     */
    private int statusCode;
    private String startAddress, endAddress, orderId;
    /**
     * Read only in onCreate, with a default of 0. With 0, status 1 leads to OrderInfoActivity on a
     * button tap or on timeout, and any other value just closes. Status 2100 opens
     * OrderInfoActivity on timeout whatever the tag is.
     */
    private int tag;

    private ProgressBar progressBar;
    /**
     * Counts timer ticks since initViews last ran. It is reset there, so a re-shown notice starts
     * its bar from the beginning.
     */
    private int progress = 0;


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_order_status_up:
                // Cancelled orders (2200) go straight to closing. For other codes, tag 0 first
                // opens the order's details. In every case the screen then closes without
                // animation, because the finish below runs after either branch.
                if (statusCode != 2200) {
                    if (tag == 0) {
                        Intent intent = new Intent(OrderStatusActivity.this, OrderInfoActivity.class);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("kilo", "");
                        startActivity(intent);
                    } else {
                        finish();
                        overridePendingTransition(0, 0);
                    }
                }
                finish();
                overridePendingTransition(0, 0);
                break;

        }
    }

    private void initViews() {
        // Reset before the timer is built, so each call, including one from onNewIntent, drives
        // the bar from zero.
        progress = 0;
        rl_main = (RelativeLayout) findViewById(R.id.rl_main);
        statusText = (TextView) findViewById(R.id.tv_order_status_info);
        startText = (TextView) findViewById(R.id.tv_order_status_start);
        endText = (TextView) findViewById(R.id.tv_order_status_end);
        upText = (TextView) findViewById(R.id.tv_order_status_up);
        upText.setOnClickListener(this);
        img_one = (ImageView) findViewById(R.id.iv_order_status_img_end);
        img_one1 = (ImageView) findViewById(R.id.iv_order_status_img_start);
        ll_end = (LinearLayout) findViewById(R.id.ll_order_status_end);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        ll_two_code_one = (LinearLayout) findViewById(R.id.ll_order_status_two_code_1);
        ll_two_code_other = (LinearLayout) findViewById(R.id.ll_order_status_two_code_other);
        // Each handled code sets the status text and colour, shows both address rows, labels the
        // button, picks which code panel is visible, and then builds its own timer.
        switch (statusCode) {
            case 1:
                statusText.setText("抢单成功");
                statusText.setTextColor(getResources().getColor(R.color.ordertest_black));
                img_one.setVisibility(View.VISIBLE);
                img_one1.setVisibility(View.VISIBLE);
                ll_end.setVisibility(View.VISIBLE);

                // Concatenating with "" turns a null address into the literal text null instead of
                // throwing.
                startText.setText("" + startAddress);
                endText.setText("" + endAddress);
                upText.setText("查看详情");
                ll_two_code_one.setVisibility(View.VISIBLE);
                ll_two_code_other.setVisibility(View.GONE);

                // Here the bar rises with the tick count, so after 30 ticks it shows 30. Once the
                // counter passes 100 the bar drops to 0.
                timer = new TickTimer(5000, 50);
                timer.setListener(new TickTimer.TickListener() {
                    @Override
                    public void onTick2(long millisUntilFinished) {
                        progress++;
                        if (progress > 100) {
                            progressBar.setProgress(0);
                        } else {
                            progressBar.setProgress(progress);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Skipped if the button or the back key has already finished the screen,
                        // so the details screen is not opened a second time.
                        if (!OrderStatusActivity.this.isFinishing()) {
                            if (tag == 0) {
                                Intent intent = new Intent(OrderStatusActivity.this, OrderInfoActivity.class);
                                intent.putExtra("orderId", orderId);
                                intent.putExtra("kilo", "");
                                startActivity(intent);
                                finish();
                                overridePendingTransition(0, 0);
                            } else {
                                finish();
                                overridePendingTransition(0, 0);
                            }
                        }

                    }
                });
                timer.start();
                break;
            // Same layout as code 1 but with the other code panel shown, and the bar drains as 100
            // minus the tick count, so 30 ticks shows 70. On timeout it always opens
            // OrderInfoActivity and ignores tag.
            case 2100:
                statusText.setText("系统接单成功");
                statusText.setTextColor(getResources().getColor(R.color.ly_system_color));
                img_one.setVisibility(View.VISIBLE);
                img_one1.setVisibility(View.VISIBLE);
                ll_end.setVisibility(View.VISIBLE);
                startText.setText("" + startAddress);
                endText.setText("" + endAddress);
                upText.setText("马上出发");
                ll_two_code_one.setVisibility(View.GONE);
                ll_two_code_other.setVisibility(View.VISIBLE);

                timer = new TickTimer(5000, 50);
                timer.setListener(new TickTimer.TickListener() {
                    @Override
                    public void onTick2(long millisUntilFinished) {
                        progress++;
                        if (progress > 100) {
                            progressBar.setProgress(0);
                        } else {
                            progressBar.setProgress(100 - progress);
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (!OrderStatusActivity.this.isFinishing()) {
                            Intent intent = new Intent(OrderStatusActivity.this, OrderInfoActivity.class);
                            intent.putExtra("orderId", orderId);
                            intent.putExtra("kilo", "");
                            startActivity(intent);
                            finish();
                            overridePendingTransition(0, 0);
                        }
                    }
                });
                timer.start();
                break;
            // For a cancelled order the bar drains as for 2100 and the timeout only closes the
            // screen. The button also just closes it, because onClick skips the details branch for
            // 2200.
            case 2200:
                statusText.setText("订单取消");
                statusText.setTextColor(getResources().getColor(R.color.ly_present_error));
                img_one.setVisibility(View.VISIBLE);
                img_one1.setVisibility(View.VISIBLE);
                ll_end.setVisibility(View.VISIBLE);
                startText.setText("" + startAddress);
                endText.setText("" + endAddress);
                upText.setText("继续接单");
                ll_two_code_one.setVisibility(View.GONE);
                ll_two_code_other.setVisibility(View.VISIBLE);

                timer = new TickTimer(5000, 50);
                timer.setListener(new TickTimer.TickListener() {
                    @Override
                    public void onTick2(long millisUntilFinished) {
                        progress++;
                        if (progress > 100) {
                            progressBar.setProgress(0);
                        } else {
                            progressBar.setProgress(100 - progress);
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (!OrderStatusActivity.this.isFinishing()) {
                            finish();
                            overridePendingTransition(0, 0);
                        }
                    }
                });
                timer.start();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_status_two_activity);
        Intent intent = getIntent();
        // The launching intent must carry a "bundle" extra, which is used with no null check. The
        // fields are set before initViews because its switch and listeners read them.
        Bundle bundle = intent.getBundleExtra("bundle");
        orderId = bundle.getString("orderId");
        startAddress = bundle.getString("startAddress");
        endAddress = bundle.getString("endAddress");
        statusCode = bundle.getInt("code", 0);
        tag = bundle.getInt("tag", 0);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks and the timeout action once the screen is gone. timer is still null
        // here if the status code matched no case.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen without animation and still hands the key to the superclass,
        // returning the superclass's result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, 0);
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getBundleExtra("bundle");
        // A re-delivered intent refreshes the order, addresses and code but keeps the tag read in
        // onCreate. The old timer is cancelled before initViews builds a new one, so only the new
        // countdown's timeout acts. An intent without a bundle leaves the current notice running.
        if (bundle != null) {
            orderId = bundle.getString("orderId");
            startAddress = bundle.getString("startAddress");
            endAddress = bundle.getString("endAddress");
            statusCode = bundle.getInt("code", 0);
            if (timer != null) {
                timer.cancel();
            }
            initViews();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideOrderButton();
    }
}
