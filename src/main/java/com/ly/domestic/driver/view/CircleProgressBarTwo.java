package com.ly.domestic.driver.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

/**
 * CircleProgressBar whose progress can grow to the new value in an animation.
 */
public class CircleProgressBarTwo extends CircleProgressBar {

    private ValueAnimator animator;

    public CircleProgressBarTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With animate, the ring grows from 0 to progress over one second; otherwise it is set at
     * once.
     */
    public void setProgress(int progress, boolean animate) {
        if (animator != null) {
            animator.cancel();
        }
        if (!animate) {
            setProgress(progress);
            return;
        }
        animator = ValueAnimator.ofInt(0, progress);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
