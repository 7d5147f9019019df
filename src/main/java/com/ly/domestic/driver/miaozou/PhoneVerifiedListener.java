package com.ly.domestic.driver.miaozou;

import android.os.Handler;

import app.dialog.PhoneVerifyDialog;

/**
 * Verify-dialog callback for one order.
 */
class PhoneVerifiedListener implements PhoneVerifyDialog.OnVerifiedListener {
    final OrderInfoActivity activity;
    final String orderId;

    PhoneVerifiedListener(OrderInfoActivity orderinfoactivity, String s) {
        activity = orderinfoactivity;
        orderId = s;
    }

    @Override
    public void onVerified(int state) {
        // Only state 1 acts: it resets verifyCellphoneMode to 0, then calls startService 300 ms later on
        // the current thread's looper.
        if (state == 1) {
            activity.verifyCellphoneMode = 0;
            (new Handler()).postDelayed(new DelayedStartRunnable(this), 300L);// 延迟300毫秒执行
        }
    }
}
