/*
 * Draws a square ring-style progress indicator. A full base circle is drawn in firstColor, then an
 * arc starting at the top and sweeping counterclockwise in proportion to progress/maxValue. The
 * arc is stroked with a linear gradient built from colorArray, and the whole-number percentage can
 * be drawn in the middle. The constructor reads the stroke width and the two colors from styled
 * attributes. Each setter stores its value and, except for the text toggle, calls invalidate so
 * onDraw repaints with the shared arcPaint.
 */
package com.ly.domestic.driver.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.ly.domestic.driver.R;

public class CircleProgressBar extends View {

    private int maxValue = 100;//最多显示的刻度的总数
    private int progress = 0;//当前的进度
    private int circleWidth;//圆弧宽度
    private int firstColor;//第一圈的颜色
    private int secondColor;//第二圈的颜色
    private Paint arcPaint;//画笔
    private Paint textPaint;//写字的画笔
    private int[] colorArray = new int[]{Color.parseColor("#27B197"), Color.parseColor("#00A6D5"), };//渐变颜色

    private boolean showText = true;//是否显示中间的进度
    private float sweepAngle;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleProgressBar, defStyleAttr, 0);
        int n = array.getIndexCount();
        for(int i = 0; i < n; i++){
            int attr = array.getIndex(i);
            switch (attr) {
                // The attribute index is compared with fixed positions 1, 2 and 3, which set the
                // stroke width, base color and progress color; other indices are ignored, and
                // unset fields stay 0.
                case 1:
                    circleWidth = array.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()));
                    break;
                case 2:
                    firstColor = array.getColor(attr, 0xffcccccc);
                    break;
                case 3:
                    secondColor = array.getColor(attr, 0xff0000ff);
                    break;
                default:
                    break;
            }
        }
        // The TypedArray goes back to the pool here and must not be read after this call.
        array.recycle();

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);//抗锯齿
        arcPaint.setDither(true);//抖动
        // The stroke width is set only here and in setCircleWidth, so any other change to
        // circleWidth would not reach the paint.
        arcPaint.setStrokeWidth(circleWidth);//宽度


        //写字的画笔
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // onMeasure makes width equal height, so this is the centre on both axes.
        int center = getWidth() / 2;
        // Half the stroke is taken off so the outer edge of the stroke meets the view edge: width
        // 200 with circleWidth 12 gives centre 100 and radius 94.
        int radius = center - circleWidth / 2;
        drawRing(canvas, center, radius);//画圆环
        if (showText) drawPercentText(canvas, center, radius);//画百分比
    }

    //画圆环的方法
    private void drawRing(Canvas canvas, int center, int radius) {
        // The same paint is used for the gradient arc later, so its shader is cleared first or the
        // base ring would be drawn with the previous gradient.
        arcPaint.setShader(null);
        arcPaint.setColor(firstColor);
        arcPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(center, center, radius, arcPaint);//先画一个底色圆环

        //用于定义的圆弧的形状和大小的界限
        RectF oval = new RectF(center - radius, center - radius, center + radius, center + radius);
        //添加渐变
        LinearGradient lg = new LinearGradient(circleWidth, circleWidth, getMeasuredWidth() - circleWidth, getMeasuredHeight() - circleWidth, colorArray, null, Shader.TileMode.MIRROR);;
        //把渐变的颜色添加到画笔上
        arcPaint.setShader(lg);
        arcPaint.setColor(secondColor);
        //Paint.Cap.ROUND,ROUND状态 线的两端为圆形
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        // For example, progress 25 with maxValue 100 gives 90 degrees; the negative sweep from -90
        // goes counterclockwise from the top.
        sweepAngle = (((progress * 360.0f) / maxValue) * 1.0f);
        //从顶部逆时针画一段渐变色圆弧
        canvas.drawArc(oval, -90, -sweepAngle, false, arcPaint);
    }

    //画百分比的方法
    private void drawPercentText(Canvas canvas, int center, int radius){
        // This is rounded to a whole percent with no sign, so progress 1 of maxValue 3 gives 33.33
        // and prints "33".
        String text = String.format("%.0f", (((100.0f * progress) / maxValue) * 1.0f));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xff000000);
        textPaint.setTextSize(30);
        textPaint.setStrokeWidth(0);
        Rect rect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), rect);
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        // This centres the font's top-to-bottom box on the centre line; with top -32 and bottom 8
        // the baseline is centre + 12.
        int baseline = (fontMetricsInt.bottom - fontMetricsInt.top) / 2 + center - fontMetricsInt.bottom;
        canvas.drawText(text, center, baseline, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The measure mode is ignored and the smaller offered size is used for both sides, which
        // keeps the ring circular.
        setMeasuredDimension(Math.min(width, height), Math.min(width, height));
    }

    public void setCircleWidth(int circleWidth) {
        // The argument is in dp and is converted to pixels here, while the XML attribute is
        // already read as pixels.
        this.circleWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, circleWidth, getResources().getDisplayMetrics());
        arcPaint.setStrokeWidth(this.circleWidth);
        invalidate();
    }

    public void setColorArray(int[] colorArray) {
        // LinearGradient needs at least two colors, so a shorter array fails at the next draw.
        this.colorArray = colorArray;
        invalidate();
    }

    public void setFirstColor(int firstColor) {
        this.firstColor = firstColor;
        arcPaint.setColor(firstColor);
        invalidate();
    }

    public void setMaxValue(int maxValue) {
        // The stored progress is not rescaled, so the shown arc and percent change with the new
        // maximum.
        this.maxValue = maxValue;
        invalidate();
    }

    public void setProgress(int progress) {
        // The argument is treated as a percent of maxValue, e.g. 50 with maxValue 200 gives 100.
        // The result is clamped to 0..maxValue.
        int targetProgress = (progress * maxValue) / 100;
        // Integer division truncates before the clamp, so 33 percent of maxValue 10 gives 3.
        if (targetProgress < 0) targetProgress = 0;
        if (targetProgress > maxValue) targetProgress = maxValue;
        this.progress = targetProgress;
        invalidate();
    }

    public void setSecondColor(int secondColor) {
        this.secondColor = secondColor;
        arcPaint.setColor(secondColor);
        invalidate();
    }

    public void setShowTextView(boolean showText) {
        // There is no invalidate here, so the change appears only at the next redraw.
        this.showText = showText;
    }

}
