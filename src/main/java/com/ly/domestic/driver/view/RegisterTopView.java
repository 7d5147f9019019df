/*
 * Splits the width into one column per step and draws a connecting line, a numbered circle and a
 * label in each. index decides the colours: circle i is active when i < index, and the line after
 * circle i is active when i + 1 < index. For example, index 2 lights circles 1 and 2 and the line
 * between them, while the last line and circle stay grey.
 */
package com.ly.domestic.driver.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Progress of the three registration steps (注册, 个人信息, 车辆信息): numbered circles joined
 * by a line, with the steps up to the current index highlighted.
 */
public class RegisterTopView extends View {

    private static final String[] STEPS = {"注册", "个人信息", "车辆信息"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int activeColor = Color.parseColor("#FE5043");
    private final int inactiveColor = Color.parseColor("#DDDDDD");
    /**
     * Defaults to the first step; 0 greys out every step and any value above 3 lights them all.
     */
    private int index = 1;

    public RegisterTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Sets the current step, 1 to 3.
     */
    public void setIndex(int index) {
        this.index = index;
        invalidate();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the parent's width and prefers a height of 64dp.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) dp(64), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = dp(10);
        float cy = dp(8) + radius;
        // Column width; circle centres sit at step * (i + 0.5), e.g. 50, 150 and 250 for a 300px
        // width.
        float step = getWidth() / (float) STEPS.length;
        paint.setStrokeWidth(dp(2));
        for (int i = 0; i < STEPS.length - 1; i++) {
            paint.setColor(i + 1 < index ? activeColor : inactiveColor);
            // Shortened by the radius at both ends, so each line runs from one circle's edge to
            // the next.
            canvas.drawLine(step * (i + 0.5f) + radius, cy, step * (i + 1.5f) - radius, cy, paint);
        }
        for (int i = 0; i < STEPS.length; i++) {
            float cx = step * (i + 0.5f);
            int color = i < index ? activeColor : inactiveColor;
            paint.setColor(color);
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(dp(12));
            // The 4dp drop puts the number's baseline roughly at the circle's vertical centre.
            canvas.drawText(String.valueOf(i + 1), cx, cy + dp(4), paint);
            paint.setColor(color);
            // Label baseline sits 18dp below the circle's bottom edge, in the step's colour.
            canvas.drawText(STEPS[i], cx, cy + radius + dp(18), paint);
        }
    }
}
