/*
 * Shows a confirmation page for an order taken for the driver. It fills in the addresses, an
 * optional remark, an award or subsidy badge, an order-type marker and the status text from bundle
 * values, then starts a timer that fills the progress bar and opens OrderInfoActivity when it
 * ends. onCreate reads every value, while onNewIntent refreshes only some; both then call
 * initViews, which rebuilds the views and the timer. Tapping the go image opens the detail page at
 * once, and onDestroy cancels the timer.
 */
package com.ly.domestic.driver.miaozou;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ly.domestic.driver.R;

import app.base.HomeActivity;
import app.util.LogUtil;
import app.util.StringUtil;
import app.util.TickTimer;

public class SystemOrderOkActivity extends HomeActivity implements View.OnClickListener {
    private TextView statusInfoView, startView, endView;
    private ImageView goImage, oneImage,awardImage,subsidyImage;

    private TextView remarkView;

    private TickTimer countDownTimer;

    //当前状态码
    private int code;

    private int progress = 0;

    private int tag;

    private ProgressBar progressBar;

    private LinearLayout remarkLayout;

    private String orderId, startAddress, endAddress,remark;

    /**
     * These values come from the bundle; orderType defaults to 1 and the others to 0 when absent.
     */
    private int orderType,productId,awardFlag,subsidy;

    private void initViews() {
        subsidyImage = findViewById(R.id.iv_system_order_ok_subsidy);
        remarkLayout = findViewById(R.id.ll_item_order_remark);
        remarkView = findViewById(R.id.tv_item_order_remark);
        // An empty remark hides the remark row; otherwise the remark is shown after the label
        // prefix.
        if(StringUtil.isEmpty(remark)) {
            remarkLayout.setVisibility(View.GONE);
        }else{
            remarkLayout.setVisibility(View.VISIBLE);
            remarkView.setText("备注："+remark);
        }
        progress = 0;
        awardImage = findViewById(R.id.iv_system_order_ok_award);
        // A nonzero subsidy shows the subsidy badge and leaves the award badge as the layout set
        // it. The award badge depends on awardFlag only when subsidy is 0: for example, subsidy 0
        // with awardFlag 1 shows the award badge and hides the subsidy badge.
        if (subsidy == 0) {
            if (awardFlag == 1) {
                awardImage.setVisibility(View.VISIBLE);
            } else {
                awardImage.setVisibility(View.GONE);
            }
            subsidyImage.setVisibility(View.GONE);
        } else {
            subsidyImage.setVisibility(View.VISIBLE);
        }
        statusInfoView = findViewById(R.id.tv_order_status_info);
        oneImage = findViewById(R.id.iv_system_ok_order_one);
        // INVISIBLE rather than GONE keeps the marker's space, so the row does not shift.
        if (orderType == 0) {
            oneImage.setVisibility(View.VISIBLE);
        } else {
            oneImage.setVisibility(View.INVISIBLE);
        }
        startView = findViewById(R.id.tv_order_status_start);
        endView = findViewById(R.id.tv_order_status_end);
        goImage = findViewById(R.id.iv_system_order_ok_go);
        goImage.setOnClickListener(this);
        progressBar = findViewById(R.id.progress_bar);
        startView.setText(""+startAddress);
        endView.setText(""+endAddress);
        // initViews runs again from onNewIntent, so the earlier timer must be cancelled here.
        // Otherwise two timers would both advance progress and both open the detail page.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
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
                // The isFinishing check skips the launch when a tap on the go image or the back
                // key has already closed the page.
                if(!isFinishing()) {
                    Intent intent = new Intent(SystemOrderOkActivity.this, OrderInfoActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("kilo", "");
                    startActivity(intent);
                    finish();
                    overridePendingTransition(0,0);
                }
            }
        });
        countDownTimer.start();
        // Only 2100 and 3100 change the status text; other codes keep whatever text the view
        // already holds.
        switch (code) {

            //系统接单成功
            case 2100:
                statusInfoView.setText("系统接单成功");
                break;
            case 3100:
                 statusInfoView.setText("出发去接乘客");
                break;
        }
        // Product ids 18 and 19 get the go drawable, and every other id gets the ascertain
        // drawable.
        if(productId == 18 || productId == 19) {
            goImage.setImageDrawable(getResources().getDrawable(R.drawable.ly_system_order_go));
        }else{
            goImage.setImageDrawable(getResources().getDrawable(R.drawable.ly_system_order_ascertain));
        }
    }

    @Override
    public void onClick(View view) {
        // The tap opens the detail page immediately. onDestroy then cancels the timer, so its
        // onFinish cannot open a second one.
        if (view.getId() == R.id.iv_system_order_ok_go) {
            Intent intent = new Intent(this, OrderInfoActivity.class);
            intent.putExtra("orderId", orderId);
            intent.putExtra("kilo", "");
            startActivity(intent);
            finish();
            overridePendingTransition(0,0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_order_ok_activity);
        // The launching intent must carry a bundle extra named bundle, or the reads throw a
        // NullPointerException.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        orderId = bundle.getString("orderId");
        startAddress = bundle.getString("startAddress");
        endAddress = bundle.getString("endAddress");
        code = bundle.getInt("code", 0);
        tag = bundle.getInt("tag", 0);
        awardFlag = bundle.getInt("awardFlag", 0);
        orderType = bundle.getInt("orderType", 1);
        productId = bundle.getInt("productId",0);
        remark = bundle.getString("remark","");
        subsidy = bundle.getInt("subsidy",0);
        LogUtil.logWithTag("SystemOrderOkActivity",productId+"===订单类型");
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
            case KeyEvent.KEYCODE_BACK:
                finish();
                // Back closes the page without animation and still passes the key on to the base
                // class.
                overridePendingTransition(0,0);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the order id, addresses, code and productId are replaced; remark, awardFlag,
        // subsidy, orderType and tag keep their values from onCreate. An intent without the bundle
        // changes nothing.
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle != null) {
            orderId = bundle.getString("orderId");
            startAddress = bundle.getString("startAddress");
            endAddress = bundle.getString("endAddress");
            code = bundle.getInt("code", 0);
            productId = bundle.getInt("productId",0);
            initViews();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideOrderButton();
    }


}
