/*
 * Shows a full-width banner at the top of the screen that never takes input focus, announcing a
 * chained order. setOrderStatus stores the order and status, sets the message for 3000 or 3200,
 * and restarts a three-second timer that collapses the banner. Touches on the root layout are
 * tracked from down to up. An upward swipe of more than 25 px collapses the banner, and every
 * other release tries to open the order detail screen. The detail screen opens only for status
 * 3000 with an order id set.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.domestic.driver.R;
import com.ly.domestic.driver.miaozou.OrderInfoActivity;

import app.util.LogUtil;

public class OrderMoreDialog extends Dialog{
    private Context context;

    /**
     * Coordinates are relative to the root layout. touchX and touchY are reset to 0 on each down,
     * so a tap with no move leaves both at 0.
     */
    private float touchStartX, touchStartY, touchX, touchY;

    private LinearLayout rootLayout;
    private TextView messageView;

    // 3000 连环单待服务 3200 连环单取消
    private int status = 0;
    private String orderId;

    private CountDownTimer countDownTimer;

    /**
     * Does nothing when the context is null or the activity is finishing, which covers the timer
     * firing after the host has started closing.
     */
    private void collapse() {
        LogUtil.logWithTag("OrderMoreDialog", "collapse");
        Activity activity = (Activity) context;
        if (activity == null || activity.isFinishing()){
            return;
        }

        dismiss();
    }

    public OrderMoreDialog(Context context) {
        super(context, R.style.dialog_order_more);
        this.context = context;
        setContentView(R.layout.dialog_order_more);
        // Outside touches do not close it; only the timer and the upward swipe do.
        setCanceledOnTouchOutside(false);

        rootLayout = (LinearLayout) findViewById(R.id.rootView);
        messageView = (TextView) findViewById(R.id.tv_dialog_order_more);

        setupTouchListener();
        setupWindow();
    }

    /**
     * Does nothing for status 3200, or before setOrderStatus has run; the banner then stays until
     * the timer ends.
     */
    private void openOrderInfo() {
        if (orderId != null) {
            if (status == 3000) {
                Intent intent = new Intent(context, OrderInfoActivity.class);
                intent.putExtra("orderId", orderId);
                context.startActivity(intent);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupTouchListener() {
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        touchStartX = event.getX();
                        touchStartY = event.getY();
                        touchX = 0;
                        touchY = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchX = event.getX();
                        touchY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Trace with a down at y=40: a move to y=80 gives +40, which exceeds 25
                        // and opens the detail. A move to y=10 gives -30 and collapses the banner.
                        // A move to y=30 gives -10 and falls through to opening the detail. Every
                        // branch except the upward swipe opens the detail.
                        if (touchY - touchStartY > 0 && Math.abs(touchY - touchStartY) > 25) {
                            openOrderInfo();
                        } else if ((touchY != 0) && touchY - touchStartY < 0 && Math.abs(touchY - touchStartY) > 25) {
                            collapse();
                        } else if (touchY != 0 && touchX != 0) {
                            openOrderInfo();
                        } else {
                            openOrderInfo();
                        }

                        LogUtil.logWithTag("OrderMoreDialog", touchStartX + "---" + touchStartY + "---" + touchX + "---" + touchY);

                        break;
                    default:
                        break;
                }

                // Returning true consumes the down event, so move and up events keep arriving at
                // this listener.
                return true;
            }
        });
    }

    private void setupWindow() {
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = display.getWidth();

        // Assigning flags replaces any existing window flags, leaving only FLAG_NOT_FOCUSABLE, so
        // the screen underneath keeps input focus.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        getWindow().setAttributes(layoutParams);

        //设置dialog从顶部弹出
        getWindow().setGravity(Gravity.TOP);
    }

    public void setOrderStatus(String orderId, int status) {
        this.orderId = orderId;
        this.status = status;

        // Any other status keeps the previous message text but still restarts the timer.
        if (this.status == 3000) {
            messageView.setText("您有一张连环订单待服务");
        } else if (this.status == 3200) {
            messageView.setText("您的连环订单已取消");
        }

        // Cancelling first means a second call shows the banner for three seconds from now,
        // instead of the old timer collapsing it early.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Runs for 3000 ms with 1000 ms ticks. onTick is empty, so only onFinish matters.
        countDownTimer = new CountDownTimer(3000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                collapse();
            }
        };

        countDownTimer.start();
    }

}
