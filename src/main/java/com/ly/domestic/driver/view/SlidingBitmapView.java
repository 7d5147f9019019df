/*
 * Draws a bitmap scaled to the view width and lets the user drag it vertically when the scaled
 * image is taller than the view. onMeasure scales sourceBitmap once and decides needSlide,
 * onTouchEvent turns vertical moves into offsetY, and onDraw paints the image shifted by offsetY.
 * setBitmap must run before the first measure, because onMeasure reads sourceBitmap directly.
 */
package com.ly.domestic.driver.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import app.util.LogUtil;

public class SlidingBitmapView extends View {
    private Bitmap sourceBitmap;
    private Bitmap scaledBitmap;
    private Paint paint;
    private boolean needSlide;
    private int viewWidth, viewHeight;
    private float downY;
    private float downX;
    private Rect srcRect = new Rect();
    private RectF dstRect = new RectF();
    private float offsetY; //滑动过程中Y的偏移量

    public SlidingBitmapView(Context context) {
        super(context);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(1);
    }

    /**
     * Scales uniformly so the width becomes dstWidth: a 500x800 bitmap scaled to 1000 uses factor
     * 2.0 and becomes 1000x1600.
     */
    public Bitmap scaleBitmapToWidth(Bitmap bitmap, int dstWidth) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float scale = dstWidth * 1.0f / width;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * Same uniform scaling, with the factor taken from the height instead.
     */
    public Bitmap scaleBitmapToHeight(Bitmap bitmap, int dstHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float scale = dstHeight * 1.0f / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The left edge centers the image horizontally, and offsetY, kept by onTouchEvent between
        // 0 and a negative limit, shifts it upward.
        canvas.drawBitmap(scaledBitmap, (viewWidth - scaledBitmap.getWidth()) / 2, offsetY, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        LogUtil.logWithTag("onMeasure", viewWidth + "---" + viewHeight + "-----" + sourceBitmap);

        // Scaling happens only on the first measure, so later measures keep the first scaled
        // bitmap even if the width changes.
        if (scaledBitmap == null) {
            scaledBitmap = scaleBitmapToWidth(sourceBitmap, viewWidth);// 宽度等于View宽度
            LogUtil.logWithTag("onMeasure", scaledBitmap.getHeight() + "--11-" + viewHeight);
            // Example: a 1000x1600 scaled image in a 1200-high view enables sliding with 400 px of
            // travel.
            if (scaledBitmap.getHeight() > viewHeight * 1.0) {// 缩放后高度大于ViewHeight就需要滑动
                setNeedSlide(true);
            } else {
                // 不需要滑动，设置srcRect
                setNeedSlide(false);
                srcRect.left = 0;
                srcRect.top = 0;
                srcRect.right = scaledBitmap.getWidth();
                srcRect.bottom = scaledBitmap.getHeight();
                // 缩放到高度最接近viewHeight
                if (scaledBitmap.getHeight() > viewHeight) {
                    scaledBitmap = scaleBitmapToHeight(scaledBitmap, viewHeight - 20);
                } else { // 不需要缩放
                    float space = viewHeight - scaledBitmap.getHeight();
                    dstRect.left = 0;
                    dstRect.top = space;
                    dstRect.right = viewWidth;
                    dstRect.bottom = viewHeight - space;
                }
            }
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!needSlide) { // 不需要滑动，则不需要重绘
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            // 按下的时候记录X、Y轴的坐标
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                break;
            }
            // 移动的时候记录移动的距离，并且刷新页面
            case MotionEvent.ACTION_MOVE: {
                // A rightward move of more than 50 px from the press point goes to default
                // handling instead of scrolling.
                if (event.getX() - downX > 50) return super.onTouchEvent(event);

                float tempY = event.getY();
                // downY moves to the current point on each event, so space is the change since the
                // last move, not since the press.
                float space = tempY - downY;
                downY = tempY;
                offsetY += space;
                if (offsetY >= 0) {
                    offsetY = 0;
                }
                // 注意极限值的设定
                if (offsetY <= -1 * (scaledBitmap.getHeight() - viewHeight)) {
                    offsetY = -1 * (scaledBitmap.getHeight() - viewHeight);
                }
                postInvalidate();
                break;
            }
            case MotionEvent.ACTION_UP:
                break;
        }
        return true;// 拦截事件处理
    }

    public void setNeedSlide(boolean needSlide) {
        this.needSlide = needSlide;
    }

    public void setBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
    }
}
