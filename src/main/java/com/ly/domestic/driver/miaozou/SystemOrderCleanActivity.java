/*
 * Shows an order-status page for one of three status codes taken from the launching bundle. It
 * fills in the addresses, status text and button label, then runs a timer that animates the
 * progress bar and closes the page by itself. onCreate and onNewIntent both load the bundle into
 * fields and call initViews, which rebuilds the views and the timer. The timer's onFinish, the
 * button in onClick and the back key all end in finish with the close animation turned off, and
 * onDestroy cancels the timer so it cannot fire after the page is gone.
 */
package com.ly.domestic.driver.miaozou;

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

import app.base.HomeActivity;
import app.util.TickTimer;

public class SystemOrderCleanActivity extends HomeActivity implements View.OnClickListener {
    private TextView upButton, statusInfoView, startView, endView;
    private ImageView startImage, endImage;

    private LinearLayout endLayout, twoCodeOtherLayout;

    private TickTimer countDownTimer;

    //当前状态码
    private int code;

    /**
     * Counts timer ticks since initViews last ran. initViews resets it, so a page reused through
     * onNewIntent starts the bar from the beginning again.
     */
    private int progress = 0;

    /**
     * Read only in onCreate. A value of 0 makes the code-1 timer and the button open the order
     * detail page before closing; any other value only closes the page.
     */
    private int tag;

    private RelativeLayout rootLayout;

    private ProgressBar progressBar;

    private String orderId, startAddress, endAddress;

    private void initViews() {
        progress = 0;
        rootLayout = findViewById(R.id.rl_main);
        statusInfoView = findViewById(R.id.tv_order_status_info);
        startView = findViewById(R.id.tv_order_status_start);
        endView = findViewById(R.id.tv_order_status_end);
        upButton = findViewById(R.id.tv_order_status_up);
        upButton.setOnClickListener(this);
        endImage = findViewById(R.id.iv_order_status_img_end);
        startImage = findViewById(R.id.iv_order_status_img_start);
        endLayout = findViewById(R.id.ll_order_status_end);
        progressBar = findViewById(R.id.progress_bar);
        twoCodeOtherLayout = findViewById(R.id.ll_order_status_two_code_other);
        // Only codes 1, 2100 and 2200 are handled. Any other code keeps the layout's defaults and
        // starts no timer, so the page then closes only through the button or the back key.
        switch (code) {

            //抢单成功
            case 1:
                statusInfoView.setText("抢单成功");
                statusInfoView.setTextColor(getResources().getColor(R.color.ordertest_black));
                endImage.setVisibility(View.VISIBLE);
                startImage.setVisibility(View.VISIBLE);
                endLayout.setVisibility(View.VISIBLE);
                // With a null address, the concatenation produces the text null.
                startView.setText(""+startAddress);
                endView.setText(""+endAddress);
                upButton.setText("查看详情");

                twoCodeOtherLayout.setVisibility(View.GONE);
                countDownTimer = new TickTimer(5000,50);
                countDownTimer.setListener(new TickTimer.TickListener() {
                    @Override
                    public void onTick2(long l) {
                        progress++;
                        if (progress > 100) {
                            progressBar.setProgress(100);
                        } else {
                            progressBar.setProgress(progress);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The isFinishing check stops a redirect when the button or back key has
                        // already closed the page before the timer ends.
                        if(!isFinishing()) {
                            // With tag 0, the detail page is opened for orderId with an empty kilo
                            // extra before this page closes; otherwise the page just closes.
                            if (tag == 0) {
                                Intent intent = new Intent(SystemOrderCleanActivity.this, OrderInfoActivity.class);
                                intent.putExtra("orderId", orderId);
                                intent.putExtra("kilo", "");
                                startActivity(intent);
                                finish();
                                // Passing 0 for both animations after finish removes the close
                                // transition, so the change of page looks instant.
                                overridePendingTransition(0,0);
                            } else {
                                finish();
                                overridePendingTransition(0,0);
                            }
                        }
                    }
                });
                countDownTimer.start();
                break;

                //系统接单成功
            case 2100:
                statusInfoView.setText("系统接单成功");
                statusInfoView.setTextColor(getResources().getColor(R.color.ly_system_color));
                endImage.setVisibility(View.VISIBLE);
                startImage.setVisibility(View.VISIBLE);
                endLayout.setVisibility(View.VISIBLE);
                startView.setText(""+startAddress);
                endView.setText(""+endAddress);
                upButton.setText("马上出发");

                twoCodeOtherLayout.setVisibility(View.VISIBLE);
                countDownTimer = new TickTimer(5000,50);
                countDownTimer.setListener(new TickTimer.TickListener() {
                    @Override
                    public void onTick2(long l) {
                        progress++;
                        if (progress > 100) {
                            progressBar.setProgress(0);
                        } else {
                            progressBar.setProgress(100-progress);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike code 1, this timer ignores tag and opens the detail page whenever
                        // it ends while the page is still open.
                        if(!isFinishing()) {
                            Intent intent = new Intent(SystemOrderCleanActivity.this, OrderInfoActivity.class);
                            intent.putExtra("orderId", orderId);
                            intent.putExtra("kilo", "");
                            startActivity(intent);
                            finish();
                            overridePendingTransition(0,0);
                        }
                    }
                });
                countDownTimer.start();
                break;
                //订单取消
            case 2200:
                statusInfoView.setText("订单取消");
                statusInfoView.setTextColor(getResources().getColor(R.color.ly_present_error));
                endImage.setVisibility(View.VISIBLE);
                startImage.setVisibility(View.VISIBLE);
                endLayout.setVisibility(View.VISIBLE);
                startView.setText(""+startAddress);
                endView.setText(""+endAddress);
                upButton.setText("继续接单");
                twoCodeOtherLayout.setVisibility(View.VISIBLE);
                countDownTimer = new TickTimer(5000,50);
                countDownTimer.setListener(new TickTimer.TickListener() {
                    @Override
                    public void onTick2(long l) {
                        progress++;
                        if (progress > 100) {
                            progressBar.setProgress(0);
                        } else {
                            progressBar.setProgress(100 - progress);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // For a cancelled order the timer only closes the page; no detail page is
                        // opened.
                        if (!isFinishing()) {
                            finish();
                            SystemOrderCleanActivity.this.overridePendingTransition(0, 0);
                        }
                    }
                });
                countDownTimer.start();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // For code 2200 the button only closes the page. For other codes, tag 0 opens the detail
        // page and then closes, while a nonzero tag closes without opening anything.
        if (view.getId() == R.id.tv_order_status_up) {
            if (code != 2200) {
                if (tag == 0) {
                    Intent intent = new Intent(this, OrderInfoActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("kilo", "");
                    startActivity(intent);
                } else {
                    finish();
                    overridePendingTransition(0,0);
                }
            }
            finish();
            overridePendingTransition(0,0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_order_clean_activity);
        // The launching intent must carry a bundle extra named bundle, or getString throws a
        // NullPointerException. Missing integer keys default to 0, and code 0 is not one of the
        // handled states.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        orderId = bundle.getString("orderId");
        startAddress = bundle.getString("startAddress");
        endAddress = bundle.getString("endAddress");
        code = bundle.getInt("code", 0);
        tag = bundle.getInt("tag", 0);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back closes the page without animation and still passes the key on to the base
            // class.
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(0,0);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent to the running page replaces the order id, addresses and code but keeps the
        // tag read in onCreate. An intent without the bundle changes nothing.
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle != null) {
            orderId = bundle.getString("orderId");
            startAddress = bundle.getString("startAddress");
            endAddress = bundle.getString("endAddress");
            code = bundle.getInt("code", 0);
            // The old timer is cancelled first so its onFinish cannot close or redirect the page
            // while the new state is shown.
            if (countDownTimer != null) {
                countDownTimer.cancel();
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
