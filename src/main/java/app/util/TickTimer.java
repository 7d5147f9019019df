/*
 * Adapts the platform CountDownTimer to a listener by forwarding onTick and onFinish to a
 * TickListener. The listener must be set before the timer starts, because neither callback checks
 * it for null.
 */
package app.util;

import android.os.CountDownTimer;

public class TickTimer extends CountDownTimer {
    
    public TickListener listener;
    
    
   public void setListener(TickListener listener) {
        this.listener = listener;
    }
    
    public TickTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
    
    @Override
    public void onFinish() {
        listener.onFinish();
    }
    
    @Override
    public void onTick(long millisUntilFinished) {
        listener.onTick2(millisUntilFinished);
    }
    
    public interface TickListener{
        
    
    	void onTick2(long millisUntilFinished);
    	
        void onFinish();
        
    }
    
}
