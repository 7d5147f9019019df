package com.ly.domestic.driver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Countdown text for one order. It shows the seconds left as "25s", counts down once a second
 * after start(), and shows "00:00" when the time is up, then reports the order id.
 */
public class Anticlockwise extends TextView {

    public interface OnTimeCompleteListener {
        /** The countdown reached zero. */
        void onTimeComplete(String orderId);

        /** Seconds left, after each tick. */
        void onTimeChanged(long time);
    }

    private String orderId;
    private long remaining;
    private boolean running;
    private OnTimeCompleteListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining--;
            if (remaining > 0) {
                setText(remaining + "s");
                if (listener != null) {
                    listener.onTimeChanged(remaining);
                }
                postDelayed(this, 1000);
            } else {
                remaining = 0;
                running = false;
                setText("00:00");
                if (listener != null) {
                    listener.onTimeChanged(0);
                    listener.onTimeComplete(orderId);
                }
            }
        }
    };

    public Anticlockwise(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Sets the seconds to count down from and shows them.
     */
    public void initTime(long seconds) {
        remaining = seconds;
        setText(remaining > 0 ? remaining + "s" : "00:00");
    }

    public void setOnTimeCompleteListener(OnTimeCompleteListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (!running) {
            running = true;
            postDelayed(tick, 1000);
        }
    }

    public void stop() {
        running = false;
        removeCallbacks(tick);
    }
}
