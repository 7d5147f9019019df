/*
 * Draws a bar that spans the full width and shrinks from both ends toward the centre as progress
 * grows. It is green normally and red once cancel is set. It keeps its own visibility value, so
 * setVisibility only changes what onDraw paints. Each setter stores its value and calls invalidate
 * to redraw.
 */
package com.ly.domestic.driver.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * description:  进度条 ( 从中间向两边)
 */

public class BothWayProgressBar extends View {

    private Context context;
    private long progress;
    private boolean cancel = false;
    private int visibility;
    private Paint progressPaint;
    private Paint cancelPaint;

    public BothWayProgressBar(Context context,
                              AttributeSet atts) {
        super(context, atts);
        this.context = context;
        initPaints();
    }

    // 初始化paint
    private void initPaints() {
        // Starts invisible, so nothing is painted until setVisibility(VISIBLE) is called.
        visibility = INVISIBLE;
        progressPaint = new Paint();
        progressPaint.setColor(Color.GREEN);
        cancelPaint = new Paint();
        cancelPaint.setColor(Color.RED);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (visibility == VISIBLE) {
            int height = getHeight();
            int width = getWidth();
            int widthH = width / 2;
            // Per-unit step in pixels from integer division, so width 400 gives widthH 200 and sub
            // 2.0.
            float sub = widthH / 100;
            // With width 400 and progress 50, the rect runs from x 100 to 300 at full height; at
            // progress 100 it is empty.
            if (progress < widthH) {
                canvas.drawRect(progress * sub, 0,
                        width - progress * sub, height,
                        cancel ? cancelPaint : progressPaint);
            }
        } else {
            // clear
            canvas.drawColor(Color.argb(0, 0, 0, 0));
        }
    }


    public void setCancel(boolean cancel) {
        this.cancel = cancel;
        invalidate();
    }

    public interface OnProgressEndListener {

    }

    private OnProgressEndListener progressEndListener;

    public void setOnProgressEndListener(OnProgressEndListener onProgressEndListener) {
        this.progressEndListener = onProgressEndListener;
    }

    /**
     * 设置当前进度
     */
    public void setProgress(long progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    public void setVisibility(int visibility) {
        this.visibility = visibility;
        // The stored value only gates onDraw; the View's own visibility is never passed to super
        // here.
        invalidate();
    }
}
