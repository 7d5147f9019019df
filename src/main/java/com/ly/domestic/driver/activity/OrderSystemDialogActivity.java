/*
 * Shows a short dialog-style notice that the system accepted or cancelled an order, with the trip
 * addresses and time, and closes itself when a TickTimer started in onCreate finishes. onCreate
 * reads the status code and trip details from the intent's "bundle" extra, sets the image, title
 * and bottom bar for codes 2100 and 2200, and starts the timer. onNewIntent repaints the same
 * views for a newer notice without restarting that timer. Every exit (close controls, details
 * link, back key, timeout) finishes with a fade, and the screen reports result code 22 to its
 * caller.
 */
package com.ly.domestic.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ly.domestic.driver.R;

import app.base.HomeActivity;
import app.util.TickTimer;

public class OrderSystemDialogActivity extends HomeActivity implements View.OnClickListener {
    private TextView statusText, closeText, infoText, startText, endText, monthText, weekText, xianText, timeText;
    private ImageView statusImage;
    private LinearLayout orderLayout, bottomLayout;
    private ImageView closeImage;

    private TickTimer timer;
    /**
     * Taken from the bundle's "isYes" key. 2100 and 2200 are handled; any other value leaves the
     * status image, text and bottom bar as the layout or the previous notice left them.
     */
    private int resultCode;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_dialog_order_system_close:
            case R.id.tv_dialog_order_close:
            // Tapping the outer layout, the close text or the close image dismisses with a fade.
            case R.id.ll_dialog_order:
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.tv_dialog_order_info:
                // Opens the history screen with index 1, then closes this notice with the same
                // fade as the close controls.
                Intent intent = new Intent(this, OrderHistoryActivity.class);
                intent.putExtra("index", 1);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ly_dialog_order_system);
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        // The launching intent must carry a "bundle" extra, which is read with no null check. A
        // missing isYes gives 0, which matches neither handled code.
        resultCode = bundle.getInt("isYes");
        // Set once here, so every later finish path hands 22 back to a caller that started this
        // screen for a result.
        setResult(22);

        orderLayout = (LinearLayout) findViewById(R.id.ll_dialog_order);
        closeImage = (ImageView) findViewById(R.id.iv_dialog_order_system_close);
        orderLayout.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        statusText = (TextView) findViewById(R.id.tv_dialog_order_status);
        statusImage = (ImageView) findViewById(R.id.iv_dialog_order_status);
        closeText = (TextView) findViewById(R.id.tv_dialog_order_close);
        closeText.setOnClickListener(this);
        infoText = (TextView) findViewById(R.id.tv_dialog_order_info);
        infoText.setOnClickListener(this);
        startText = (TextView) findViewById(R.id.tv_dialog_order_start);
        endText = (TextView) findViewById(R.id.tv_dialog_order_end);
        monthText = (TextView) findViewById(R.id.tv_dialog_order_time_month);
        weekText = (TextView) findViewById(R.id.tv_dialog_order_time_week);
        timeText = (TextView) findViewById(R.id.tv_dialog_order_time_minute);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_dialog_order_bottom);
        xianText = (TextView) findViewById(R.id.tv_dialog_order_xian);

        // Missing address, date, week or time keys fall back to empty text instead of null.
        startText.setText(bundle.getString("startAddress", ""));
        endText.setText(bundle.getString("endAddress", ""));
        monthText.setText(bundle.getString("date", ""));
        weekText.setText(bundle.getString("week", ""));
        timeText.setText(bundle.getString("time", ""));


        if (resultCode == 2100) {//接单成功
            Glide.with(OrderSystemDialogActivity.this).load(R.drawable.ly_order_push_yes).into(statusImage);
            statusText.setText("接单成功");
            // Accepted orders hide the divider and bottom bar with INVISIBLE. This keeps their
            // space, so the dialog keeps the same size in both states.
            xianText.setVisibility(View.INVISIBLE);
            bottomLayout.setVisibility(View.INVISIBLE);

        } else if (resultCode == 2200) {//订单已取消
            Glide.with(OrderSystemDialogActivity.this).load(R.drawable.ly_order_clean).into(statusImage);
            statusText.setText("订单已取消");
            xianText.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }


        // Started once per screen instance. The tick callback is empty, and only onFinish acts.
        timer = new TickTimer(6000, 1000);
        timer.setListener(new TickTimer.TickListener() {
            @Override
            public void onTick2(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Both checks stop a timeout that arrives after the user has already closed the
                // dialog from calling finish again.
                if (!OrderSystemDialogActivity.this.isFinishing() && !OrderSystemDialogActivity.this.isDestroyed()) {
                    finish();
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }
        });
        timer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true, so only this fade-out close happens and the
        // superclass never receives the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The timer is not restarted here. The countdown begun in onCreate keeps running, so the
        // new content stays only for what is left of it. The new intent must also carry a bundle
        // extra.
        Bundle bundle = intent.getBundleExtra("bundle");
        resultCode = bundle.getInt("isYes");

        // A code other than 2100 or 2200 keeps the previous image and title while the trip details
        // below are still updated.
        if (resultCode == 2100) {//接单成功
            Glide.with(OrderSystemDialogActivity.this).load(R.drawable.ly_order_push_yes).into(statusImage);
            statusText.setText("接单成功");
            xianText.setVisibility(View.INVISIBLE);
            bottomLayout.setVisibility(View.INVISIBLE);

        } else if (resultCode == 2200) {//订单取消
            Glide.with(OrderSystemDialogActivity.this).load(R.drawable.ly_order_clean).into(statusImage);
            statusText.setText("订单取消");
            xianText.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }

        startText.setText(bundle.getString("startAddress", ""));
        endText.setText(bundle.getString("endAddress", ""));
        monthText.setText(bundle.getString("date", ""));
        weekText.setText(bundle.getString("week", ""));
        timeText.setText(bundle.getString("time", ""));
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


}
