/*
 * Runs a countdown on a Handler. start records an absolute stop time on the elapsed-realtime clock
 * and posts the first message at once. Each handled message works out the time left from that stop
 * time, so ticks do not drift from the deadline. Subclasses get onTick while at least one interval
 * remains and onFinish once the deadline passes. start, cancel and the handler share the stop time
 * and the cancelled flag under the instance lock.
 */
package app.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountDownHelper {
    private final long millisInFuture;
    private final long countDownInterval;
    /**
     * Cleared by start; while set, ticks are not rescheduled.
     */
    private boolean cancelled = false;
    private long stopTimeMillis;
    
    public CountDownHelper(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }
    
    /**
     * Synchronized with the handler, so it waits for a running tick to finish and then removes the
     * message that tick posted.
     */
    public final synchronized void cancel() {
        handler.removeMessages(MSG);
        cancelled = true;
        LogUtil.logMessage("cancel" +cancelled);
    }
    
    public final synchronized CountDownHelper start() {
        cancelled = false;
        
        // A zero or negative length finishes inside start, with no tick and no message posted.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so
        // changing the clock does not move the deadline.
        stopTimeMillis = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(MSG));
        return this;
    }
    
    
    public abstract void onTick(long millisUntilFinished);
    
    public abstract void onFinish();
    
    private static final int MSG = 1;
    
    
    // handles counting down
    private Handler handler = new Handler() {
        
        // The Handler is built with the no-argument constructor, so it runs on the Looper of the
        // thread that constructs the helper, and that thread must have one.
        @Override
        public void handleMessage(Message msg) {
            
            synchronized (CountDownHelper.this) {
                final long millisLeft = stopTimeMillis - SystemClock.elapsedRealtime();
                
                // Example with 10000 ms and a 1000 ms interval: ticks come near 10000, 9000 and so
                // on down to 1000 left. Once less than 1000 is left, the next branch only waits
                // out the rest, and then onFinish runs.
                if (millisLeft <= 0) {
                    onFinish();
                    LogUtil.logMessage("onFinish");
                } else if (millisLeft < countDownInterval) {
                    // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                    LogUtil.logMessage("sendMessageDelayed(obtainMessage(MSG), millisLeft);");
                } else {
                    // Example with a 1000 ms interval: if onTick takes 2500 ms, delay starts at
                    // -1500 and the loop adds 1000 twice to reach 500. The next tick then lands on
                    // an interval boundary, and the missed ticks are skipped.
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);
                    
                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime();
                    
                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) delay += countDownInterval;
                    
                    if (!cancelled) {
                        sendMessageDelayed(obtainMessage(MSG), delay);
                    }
                }
            }
        }
    };
    
}
