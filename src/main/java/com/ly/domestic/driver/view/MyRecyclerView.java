/*
 * Arbitrates horizontal swipes between this list and its parent. Every touch event first asks the
 * parent not to intercept. On a move, a leftward drag stays with the list only when the
 * application's pending code is 1. Otherwise, and for any rightward drag, the parent is allowed to
 * take the gesture.
 */
package com.ly.domestic.driver.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ly.domestic.driver.DomesticApplication;

/**
*解决滑动冲突
 **/
public class MyRecyclerView extends RecyclerView{

    float lastDownX = 0;

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // This runs before the switch, so DOWN, UP and every other action also keep the parent
        // from intercepting.
        getParent().requestDisallowInterceptTouchEvent(true);//通知父类不拦截此事件
        int action = event.getAction();
        switch (action) {
         case MotionEvent.ACTION_DOWN://手指按下的时候记录坐标
            lastDownX = event.getX();
            break;

        case MotionEvent.ACTION_MOVE:
            // The direction is measured against the finger-down position, not the previous move,
            // so it is the net drag since the touch began.
            if(event.getX() < lastDownX){//如果是向左滑动
                if(DomesticApplication.getInstance().getPendingCode() == 1){
                    getParent().requestDisallowInterceptTouchEvent(true);//不拦截此事件
                }else {
                    getParent().requestDisallowInterceptTouchEvent(false);//拦截此事件
                }
            }else{
                //如果是向右滑动
                getParent().requestDisallowInterceptTouchEvent(false);//拦截此事件
            }
            break;
        }
        return super.dispatchTouchEvent(event);
    }
}
