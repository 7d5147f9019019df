/*
 * Plays out a fling on a WheelView, one timer run at a time: each run moves totalScrollY by a
 * tenth of the remaining velocity and posts handler message 1000, and a spent velocity or a
 * non-looping wheel's end calls cancelFuture and posts 3000.
 */
package com.ly.domestic.driver.pickerview.lib;

import java.util.TimerTask;

final class WheelScrollTask extends TimerTask {
    final WheelView wheelView;
    int initialVelocity;
    int velocity;
    int moveStep;

    WheelScrollTask(WheelView wheelview, int initialVelocity) {
        wheelView = wheelview;
        this.initialVelocity = initialVelocity;
        // Integer.MAX_VALUE means the task has not run yet, so the first run loads
        // initialVelocity.
        velocity = 2147483647;
        moveStep = 0;
    }

    @Override
    public final void run() {
        // first run: start from the initial velocity
        if (velocity == 2147483647) {
            velocity = initialVelocity;
        }

        // Velocity 100 gives steps 10, 9, 8 as it falls to 90, 81, 73; a step that rounds to 0
        // becomes 1 or -1, so the velocity still reaches 1 and the task stops.
        moveStep = (int) (velocity * 0.1F);
        if (moveStep == 0) {
            if (velocity < 0)
                moveStep = -1;
            else
                moveStep = 1;
        }
        if (Math.abs(velocity) <= 1) {
            wheelView.cancelFuture();
            wheelView.handler.sendEmptyMessage(3000);
        } else {
            wheelView.totalScrollY = wheelView.totalScrollY + moveStep;
            // stop at the ends when the wheel does not loop
            if (!wheelView.isLoop) {
                float itemHeight = wheelView.itemHeight;
                // With initPosition 2, itemHeight 40 and 5 items the scroll must stay strictly
                // between -80 and 80; a step that reaches either bound is undone.
                float top = (float) (-wheelView.initPosition) * itemHeight;
                float bottom = (float) (wheelView.getItemsCount() - 1 - wheelView.initPosition) * itemHeight;
                if ((float) wheelView.totalScrollY <= top || (float) wheelView.totalScrollY >= bottom) {
                    wheelView.totalScrollY = wheelView.totalScrollY - moveStep;
                    wheelView.cancelFuture();
                    wheelView.handler.sendEmptyMessage(3000);
                    return;
                }
            }
            wheelView.handler.sendEmptyMessage(1000);
            velocity = velocity - moveStep;
        }
    }
}
