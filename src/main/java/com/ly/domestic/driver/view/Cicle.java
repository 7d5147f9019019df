/*
 * Draws a filled, anti-aliased circle whose diameter is the view's width, centred horizontally and
 * touching the top, in a colour given as a colour string. setColor stores the string, using white
 * for null, and posts a redraw, which can be requested from any thread.
 */
package com.ly.domestic.driver.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.util.LogUtil;

public class Cicle extends View {


    private String fillColor = "#ffffff";

    public Cicle(Context context, AttributeSet atts) {
        super(context, atts);
    }


    Paint paint;

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // A new paint is built on every draw, so the colour in effect is always the latest string
        // stored.
        paint = new Paint();

        paint.setAntiAlias(true);
        // The string is parsed here rather than in setColor, so an unparseable colour only throws
        // when the view draws.
        paint.setColor(Color.parseColor(fillColor));
        //设置为实心
        paint.setStyle(Paint.Style.FILL);
        //设置边框的宽度
        paint.setStrokeWidth(1.f);
        LogUtil.logWithTag("Cicle", getWidth() + "---" + getHeight());
        // Width 100 gives centre (50, 50) and radius 50; if the height is less than the width, the
        // bottom of the circle is clipped.
        canvas.drawCircle(getWidth() / 2, getWidth() / 2, getWidth() / 2, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setColor(String color) {
        if (color != null) {
            this.fillColor = color;
        } else {
            this.fillColor = "#ffffff";
        }
        Cicle.this.postInvalidate();

    }
}
