/*
 * When run, calls startService on the listener's activity, passing the order id the listener was
 * built with.
 */
package com.ly.domestic.driver.miaozou;

class DelayedStartRunnable implements Runnable {
    final PhoneVerifiedListener listener;

    DelayedStartRunnable(PhoneVerifiedListener phoneverifiedlistener) {
        listener = phoneverifiedlistener;
    }

    @Override
    public void run() {
        listener.activity.startService(listener.orderId);
    }
}
