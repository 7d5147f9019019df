/*
 * Keeps a draggable button in an overlay window while the service lives, adding it in onCreate
 * after registering with EventBus and removing it in onDestroy after unregistering. Taps post
 * EventBus events or open MainActivity, and incoming events switch the button between its on and
 * off images and start or stop a blinking hint. The touch and click handlers share one button:
 * onTouch sees each gesture first, moves the window once a drag starts, and consumes the release
 * so that a drag does not also count as a click.
 */
package com.ly.domestic.driver.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.MainActivity;
import com.ly.domestic.driver.bean.Event;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FloatViewService extends Service implements View.OnTouchListener, View.OnClickListener {
    private ImageView floatButton;
    private LayoutParams layoutParams;
    private WindowManager windowManager;
    private RelativeLayout floatLayout;
    private TextView floatHint;
    private ImageView floatIcon;

    private float downX;
    private float downY;
    private boolean isDragged;
    /**
     * Built once by showNewOrderHint and reused; event 20 cancels and nulls it, so the next hint
     * builds a new one.
     */
    private AlphaAnimation blinkAnimation;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("FloatViewService", "onCreate");
        EventBus.getDefault().register(this);
        createFloatWindow();
    }

    // 创建悬浮球
    @SuppressLint("InflateParams")
    private void createFloatWindow() {
        try {
            layoutParams = new LayoutParams();
            windowManager = (WindowManager) getApplication().getSystemService(getApplication().WINDOW_SERVICE);
            //设置图片格式，效果为背景透明
            layoutParams.format = PixelFormat.RGBA_8888;
            //设置浮动窗口不可获取焦，点不可聚焦
            layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
            // Android 8 and later only allow TYPE_APPLICATION_OVERLAY for app overlay windows;
            // older versions use TYPE_PHONE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = LayoutParams.TYPE_PHONE;
            }
            // 调整悬浮窗显示的停靠位置为左侧置顶
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            // 以屏幕左上角为原点，设置x、y初始值，相对于gravity
            layoutParams.x = 0;
            layoutParams.y = 152;

            // 设置悬浮窗口长宽数据
            layoutParams.width = LayoutParams.WRAP_CONTENT;
            layoutParams.height = LayoutParams.WRAP_CONTENT;

            LayoutInflater inflater = LayoutInflater.from(getApplication());
            //获取浮动窗口视图所在布局
            floatLayout = (RelativeLayout) inflater.inflate(R.layout.alert_window_menu, null);

            // add the view to the window and measure it
            windowManager.addView(floatLayout, layoutParams);
            // Measuring with no limits gives floatButton the measured size that onTouch uses to
            // centre the window on the finger.
            floatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            // An unset preference reads as 0, so only a stored 1 shows the on icon.
            int isOpenCar = getSharedPreferences("config", Context.MODE_PRIVATE).getInt("isOpenCar", 0);
            floatButton = (ImageView) floatLayout.findViewById(R.id.float_button);
            floatIcon = (ImageView) floatLayout.findViewById(R.id.float_icon);
            floatHint = (TextView) floatLayout.findViewById(R.id.float_hint);
            // The button has both listeners, and its click runs only when onTouch did not consume
            // the release.
            floatButton.setOnTouchListener(this);
            floatButton.setOnClickListener(this);
            floatIcon.setOnClickListener(this);
            floatHint.setOnClickListener(this);
            if (isOpenCar == 1) {
                floatButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_float_on));
            } else {
                floatButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_float_off));
            }
        } catch (Exception ex) {
            // Any failure is only printed, and the service keeps running with whichever fields
            // were set before it.
            ex.printStackTrace();
        }
    }

    private void showNewOrderHint() {
        try {
            // Blinks by fading alpha from 1 to 0 over 350 ms and back, repeating until cancelled,
            // so one full blink takes 700 ms; later calls restart the same animation.
            floatHint.setText("有新订单");
            if (blinkAnimation == null) {
                blinkAnimation = new AlphaAnimation(1f, 0f);
                blinkAnimation.setDuration(350);
                blinkAnimation.setFillAfter(false);
                blinkAnimation.setFillBefore(true);
                blinkAnimation.setRepeatCount(Animation.INFINITE);
                blinkAnimation.setRepeatMode(Animation.REVERSE);
                floatHint.setAnimation(blinkAnimation);
                floatHint.startAnimation(blinkAnimation);
            } else {
                floatHint.startAnimation(blinkAnimation);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.float_button:// 菜单按钮
                // Only posts 15 when the stored value is 0 or unset and 17 otherwise; the icon
                // changes only when event 16 or 18 comes back.
                int isOpenCar = getSharedPreferences("config", Context.MODE_PRIVATE).getInt("isOpenCar", 0);
                if (isOpenCar == 0) {
                    EventBus.getDefault().post(new Event(15));
                } else {
                    EventBus.getDefault().post(new Event(17));
                }
                break;
            case R.id.float_icon://图标
            case R.id.float_hint:
                Intent intent = new Intent(this, MainActivity.class);
                // A Service has no task of its own, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (floatLayout != null) {
            try {
                // removeView throws if the view was never added, for example when addView failed,
                // so the error is caught here.
                windowManager.removeView(floatLayout);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Runs on the main thread, as view changes require: codes 16 and 18 set the on and off icons,
     * 19 starts the blink, 20 stops it and restores the text, and other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(Event event) {
        try {
            if (event.getCode() == 16) {
                floatButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_float_on));
            } else if (event.getCode() == 18) {
                floatButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_float_off));
            } else if (event.getCode() == 19) {
                showNewOrderHint();
            } else if (event.getCode() == 20) {
                floatHint.clearAnimation();
                floatHint.setText("示例应用");
                if (blinkAnimation != null) {
                    blinkAnimation.cancel();
                    blinkAnimation = null;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDragged = false;
                downX = event.getX();//获取初始点击在button上的位置
                downY = event.getY();
                return false;
            case MotionEvent.ACTION_UP:
                // Consuming the release after a drag keeps the view from running onClick, while a
                // tap returns false so the click still fires.
                return isDragged ? true : false;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX() - downX;//获得当前移动与初始点击位置的差值
                float moveY = event.getY() - downY;
                // Offsets are measured from the touch-down point inside the button. More than 10
                // pixels on either axis marks a drag, and the drag lasts until the next
                // ACTION_DOWN.
                if (Math.abs(moveX) > 10 || Math.abs(moveY) > 10) {//若移动值大于10则认为拖动浮动窗口否则认为点击
                    //更新浮动窗口位置参数
                    isDragged = true;
                    // Centres the button on the raw screen point: at (500, 800) with a 100 by 100
                    // button, x is 450 and y is 800 - 50 - 75 = 675.
                    layoutParams.x = (int) event.getRawX() - floatButton.getMeasuredWidth() / 2;    //设置框体位置为点击中心位置
                    layoutParams.y = (int) event.getRawY() - floatButton.getMeasuredHeight() / 2 - 75;
                    try {
                        windowManager.updateViewLayout(floatLayout, layoutParams);  //刷新显示
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
        }
        return false;
    }
}
