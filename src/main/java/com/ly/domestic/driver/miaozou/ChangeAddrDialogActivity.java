/*
 * Shows a confirmation dialog for a pushed order message, filled from a bundle extra that carries
 * order, destination and push fields. Pressing confirm posts the push type and message id to the
 * receiveConfirm endpoint. On success it either starts navigation to the destination or opens the
 * order's details, depending on the currentActivity value from the bundle, and then closes without
 * an exit animation. onNewIntent reloads the same fields when a later push reaches the dialog
 * while it is still open.
 */
package com.ly.domestic.driver.miaozou;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import app.base.HomeActivity;
import app.util.ApiRequest;
import app.util.ToastUtil;

import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.AMapNaviActivity;

import org.json.JSONObject;

public class ChangeAddrDialogActivity extends HomeActivity implements View.OnClickListener {
    /**
     * Read from the bundle's code key and sent as the type parameter.
     */
    private int pushType;
    private String orderId;    //订单号
    private double destLng;    //目的地经度
    private double destLat;    //目的地纬度
    private String destAddress;
    private String pushMessageId;
    private String content;
    /**
     * Name of the screen the push arrived on. Only the exact string AMapNaviActivity leads to
     * navigation.
     */
    private String currentActivity;

    private TextView enterButton;  // 确定


    //初始化控件
    private void initViews() {
        enterButton = findViewById(R.id.change_addr_enter);
        enterButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.change_addr_enter:
                ApiRequest request = new ApiRequest() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        // The literal sits on the left of equals, so a null currentActivity does
                        // not throw and goes to the order details branch like any other value.
                        if ("AMapNaviActivity".equals(currentActivity)) {
                            // 启动导航
                            Intent intent = new Intent(ChangeAddrDialogActivity.this, AMapNaviActivity.class);
                            Bundle bundle = new Bundle();
                            // The start point is the app-wide latest location and the end point is
                            // the destination from the push. Strategy 10 is passed on as given.
                            bundle.putDouble("start_lat", DomesticApplication.getInstance().getLatitude());
                            bundle.putDouble("start_lng", DomesticApplication.getInstance().getLongitude());
                            bundle.putDouble("end_lat", destLat);
                            bundle.putDouble("end_lng", destLng);
                            bundle.putInt("strategy", 10);
                            intent.putExtra("bundle", bundle);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(ChangeAddrDialogActivity.this, OrderInfoActivity.class);
                            intent.putExtra("orderId", orderId);
                            startActivity(intent);
                        }
                        // Runs in both branches after startActivity, so the dialog closes as the
                        // next screen opens.
                        finish();
                        //去掉窗口移除的过渡效果
                        overridePendingTransition(0, 0);
                    }

                    @Override
                    public void onError() {
                        // On failure the dialog stays open, so the driver can press confirm again.
                        ToastUtil.showShortReuse(ChangeAddrDialogActivity.this, "提交失败，请稍后再试");
                    }
                };
                request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/push/receiveConfirm");

                // Concatenation turns the int into a string, so code 3 is sent as "3".
                request.addParam("type", pushType + "");
                request.addParam("pushMessageId", pushMessageId);
                request.request(this, true);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_addr_dialog_activity);
        // Unlike onNewIntent there is no null check here, so the launching intent must carry the
        // bundle extra. Any missing numeric key reads as 0.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        pushType = bundle.getInt("code");
        orderId = bundle.getString("orderId");
        destLng = bundle.getDouble("arrLng");
        destLat = bundle.getDouble("arrLat");
        destAddress = bundle.getString("arrAddress");
        pushMessageId = bundle.getString("pushMessageId");
        content = bundle.getString("content");
        currentActivity = bundle.getString("currentActivity");
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the dialog with no transition and still passes the event on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            //去掉窗口移除的过渡效果
            overridePendingTransition(0, 0);
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new push reuses this dialog and refreshes its fields, including pushType.
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle != null) {
            pushType = bundle.getInt("code");
            orderId = bundle.getString("orderId");
            destLng = bundle.getDouble("arrLng");
            destLat = bundle.getDouble("arrLat");
            destAddress = bundle.getString("arrAddress");
            pushMessageId = bundle.getString("pushMessageId");
            content = bundle.getString("content");
            currentActivity = bundle.getString("currentActivity");
            // Runs initViews again, which finds the button and sets the same listener on it once
            // more.
            initViews();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including after onNewIntent delivers a later push.
        hideOrderButton();
    }
}
