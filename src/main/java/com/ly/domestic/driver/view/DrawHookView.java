/*
 * Draws a circle outline that grows with progress and a two-stroke check mark that is animated one
 * pixel per draw. The arc length follows progress directly. The stroke lengths are kept in fields
 * between draws, so the check mark grows while progress is at least 45 and shrinks back below
 * that. Each step therefore needs a fresh onDraw, which setProgress requests on every call.
 */
package com.ly.domestic.driver.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ly.domestic.driver.R;

import app.util.LogUtil;

/**
 * 绘制对勾的view
 */
public class DrawHookView extends View {

    private int progress = 0;
    private int line1_x = 0;
    private int line1_y = 0;
    private int line2_x = 0;
    private int line2_y = 0;

    private boolean checked = false;


    public DrawHookView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

            Paint paint = new Paint();
            paint.setColor(getResources().getColor(R.color.white));
            paint.setStrokeWidth(2);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            int center = getWidth() / 2;
            int left = center - getWidth() / 5;
            int top = center;
            // Despite its name, this value is the circle's radius, half the width less 5 pixels,
            // and it also scales the check mark.
            int bottom = (getWidth() / 2) - 5;
            //画圆圈
            RectF oval = new RectF(center - bottom - 1, center - bottom - 1, center + bottom + 1, center + bottom + 1);
            // The integer sweep for progress 50 is -180 degrees, drawn counterclockwise from 235
            // degrees.
            canvas.drawArc(oval, 235, progress * -360 / 100, false, paint);

            //画对勾
        if (progress >= 45) {
            // The first stroke grows diagonally down-right by one pixel per draw until it is
            // bottom/3 long.
            if (line1_x < bottom / 3) {
                line1_x = line1_x + 1;
                line1_y = line1_y + 1;
            }
            canvas.drawLine(left, top, left + line1_x, top + line1_y, paint);

            // When the first stroke reaches exactly bottom/3, the second stroke starts at its end
            // and line1 is moved one past so this branch runs only once.
            if (line1_x == bottom / 3) {
                line2_x = line1_x;
                line2_y = line1_y;
                line1_x = line1_x + 1;
                line1_y = line1_y + 1;
            }
            // The second stroke then rises up-right one pixel per draw until line2_x passes
            // bottom.
            if (line1_x >= bottom / 3 && line2_x <= bottom) {
                line2_x = line2_x + 1;
                line2_y = line2_y - 1;
            }
            // Because line1 was moved one past the join, the second stroke starts one pixel back
            // so both strokes meet.
            canvas.drawLine(left + line1_x - 1, top + line1_y, left + line2_x, top + line2_y, paint);
        } else {
            // The second stroke retracts first, down to the join; after that it is reset and the
            // first stroke shrinks one pixel per draw to 0.
            if (line1_x > bottom / 3 && line2_x > bottom / 3) {
                line2_x = line2_x - 1;
                line2_y = line2_y + 1;
            } else if (line1_x > 0) {
                line2_x = 0;
                line2_y = 0;
                line1_x = line1_x - 1;
                line1_y = line1_y - 1;
            }
            canvas.drawLine(left, top, left + line1_x, top + line1_y, paint);
            canvas.drawLine(left + line1_x - 1, top + line1_y, left + line2_x, top + line2_y, paint);
        }


        LogUtil.logWithTag("DrawHookView", "line1_x=" + line1_x + "line1_y=" + line1_y + "line2_x=" + line2_x + "line2_y=" + line2_y);
    }

    public void setProgress(int progress) {

        this.progress = progress;
        if (progress > 55) {
            checked = true;
            // postInvalidate may be called from any thread, and it schedules the onDraw that
            // advances the animation by one step.
            postInvalidate();
        } else {
            checked = false;
            postInvalidate();
        }
        LogUtil.logWithTag("DrawHookView222", "progress=" + progress);
    }
}
