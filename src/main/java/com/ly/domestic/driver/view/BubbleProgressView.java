package com.ly.domestic.driver.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.ly.domestic.driver.R;

import app.util.LogUtil;

/**
 * description:  进度条 ( 气泡 )
 */

public class BubbleProgressView extends View {

    private Paint strokePaint;
    private Path trackPath;
    private PathMeasure pathMeasure;
    private Path segmentPath;

    private Paint fillPaint;
    private Path bubblePath;

    private Paint textPaint;
    private Paint.FontMetricsInt fontMetrics;
    private int textColor = Color.WHITE;//文字
    /**
     * These initializers call dp, which needs resources; they run after the View constructor and
     * before initPaints, so strokeWidth and textSize are ready there.
     */
    private float strokeWidth = dp(6);//线宽
    private float progress = 0;// 0~1
    private int progressColor;
    private int trackColor;
    private float arrowSize = dp(5);//箭头
    private float gap = dp(0);//上下间距
    private String text = "0%";//气泡文字
    private float textSize = dp(12);//文字大小
    private float padding = dp(12);//内边距


    public BubbleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Converts dp to pixels with the screen density: 6dp at density 2.0 is 12 px.
     */
    private float dp(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    // 初始化paint
    private void initPaints() {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeJoin(Paint.Join.ROUND);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        trackPath = new Path();
        segmentPath = new Path();
        bubblePath = new Path();
        pathMeasure = new PathMeasure();
        LinearGradient mLinearGradient = new LinearGradient(0, 0, 40, 60,
                new int[]{Color.parseColor("#FF9100"), Color.parseColor("#FE5043")},//设置渐变颜色数组startColor - endColor
                null, Shader.TileMode.CLAMP);
        progressColor = getResources().getColor(R.color.ly_system_color);
        trackColor = Color.parseColor("#D8D8D8");
        fillPaint.setColor(Color.parseColor("#CC4E5264"));
        // Font metrics are read once, after the text size above is applied.
        fontMetrics = textPaint.getFontMetricsInt();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        trackPath.reset();
        trackPath.moveTo(dp(5), dp(5));
        trackPath.lineTo(w - dp(5), dp(5));
        // forceClosed is false, so the measured length is the open line, the width minus 10dp.
        pathMeasure.setPath(trackPath, false);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgress(canvas);
        drawBubble(canvas);
    }

    /**
     * 画进度条
     */
    private void drawProgress(Canvas canvas) {
        segmentPath.reset();
        strokePaint.setColor(trackColor);
        // The whole track is drawn grey first, then the finished part is drawn over it in
        // progressColor.
        canvas.drawPath(trackPath, strokePaint);
        // With a track 290 px long and progress 0.5, the segment stops at 145 px.
        float stop = pathMeasure.getLength() * progress;
        // startWithMoveTo is true, so the segment starts as its own contour at the track's start.
        pathMeasure.getSegment(0, stop, segmentPath, true);
        LogUtil.logWithTag("BubbleProgressView", "stop = " + stop);
        strokePaint.setColor(progressColor);
        LinearGradient mLinearGradient = new LinearGradient(0, 0, stop, 0,
                new int[]{Color.parseColor("#FF9100"), Color.parseColor("#FE5043")},//设置渐变颜色数组startColor - endColor
                null, Shader.TileMode.MIRROR);
        canvas.drawPath(segmentPath, strokePaint);
    }

    /**
     * 画气泡
     */
    private void drawBubble(Canvas canvas) {
        float left, arrowX;
        Rect textRect = new Rect();
        // The bubble is the text bounds plus padding on each axis in total: text 40 by 16 with
        // padding 12 gives 52 by 28.
        textPaint.getTextBounds(text, 0, text.length(), textRect);
        int bubbleWidth = (int) (textRect.width() + padding);
        int bubbleHeight = (int) (textRect.height() + padding);
        bubblePath.reset();
        float[] p = new float[2];
        float[] tan = new float[2];
        float stop = pathMeasure.getLength() * progress;
        // p receives the x and y of the point at stop on the track.
        pathMeasure.getPosTan(stop, p, tan);
        LogUtil.logWithTag("BubbleProgressView", p[0] + "--p--" + p[1]);
        LogUtil.logWithTag("BubbleProgressView", progress + "--mProgress--");
        // Progress of exactly 0 uses a right-angled arrow whose vertical edge is on the left,
        // progress of 1 or more mirrors it with the edge on the right, and any other value uses a
        // triangle centred under the point.
        if (progress == 0) {
            // At the start p[0] is 5dp, so left is 5dp - 5dp + 2dp = 2dp, in line with the arrow's
            // vertical edge.
            left = p[0] - arrowSize - gap / 2 - progress * bubbleWidth + dp(2);
            arrowX = p[0] - arrowSize - gap / 2 - progress * bubbleWidth + dp(2);
            bubblePath.moveTo(arrowX, p[1] + strokeWidth);
            bubblePath.lineTo(arrowX + arrowSize, p[1] + arrowSize + strokeWidth);
            bubblePath.lineTo(arrowX, p[1] + arrowSize + strokeWidth);
        } else if (progress >= 1) {
            left = p[0] - arrowSize - gap / 2 - progress * bubbleWidth + dp(2);
            arrowX = p[0] + arrowSize + gap / 2 + (1 - progress) * bubbleWidth - dp(2);
            bubblePath.moveTo(arrowX, p[1] + strokeWidth);
            bubblePath.lineTo(arrowX - arrowSize, p[1] + arrowSize + strokeWidth);
            bubblePath.lineTo(arrowX, p[1] + arrowSize + strokeWidth);
        } else {
            // The left edge moves out by progress times the bubble width: progress 0.5 and width
            // 52 put it 26 px plus 5dp left of the end point.
            left = p[0] - arrowSize - gap / 2 - progress * bubbleWidth + dp(0);
            bubblePath.moveTo(p[0], p[1] + strokeWidth);
            bubblePath.lineTo(p[0] + arrowSize, p[1] + arrowSize + strokeWidth);
            bubblePath.lineTo(p[0] - arrowSize, p[1] + arrowSize + strokeWidth);
        }
        bubblePath.close();
        LogUtil.logWithTag("BubbleProgressView", left + "--left--");
        // The rectangle sits against the arrow's base and is bubbleHeight tall; its right edge
        // mirrors the left one, moving out by (1 - progress) times the bubble width.
        RectF bubbleRect = new RectF(left, p[1] + arrowSize + strokeWidth + bubbleHeight,
                p[0] + arrowSize + gap / 2 + (1 - progress) * bubbleWidth - dp(2), p[1] + arrowSize + strokeWidth);
        // Arrow and rectangle share one path, so one fill paints them as a single shape.
        bubblePath.addRect(bubbleRect, Path.Direction.CW);
        canvas.drawPath(bubblePath, fillPaint);
        // 文字基线相对气泡中心的偏移
        int baselineOffset = (fontMetrics.bottom - fontMetrics.ascent) / 2 - fontMetrics.bottom;
        // The text paint is centre-aligned, so x here is the middle of the label.
        canvas.drawText(text, bubbleRect.centerX(), bubbleRect.centerY() + baselineOffset, textPaint);
    }

    /**
     * 设置进度条和气泡显示文字
     */
    public void setProgressAndText(float progress, String text) {
        // No clamping is done: any value of 1 or more picks the end arrow, and only exactly 0
        // picks the start arrow.
        this.progress = progress;
        this.text = text;
        invalidate();
    }

    public void setProgressWithAnim(float percent) {
    }
}
