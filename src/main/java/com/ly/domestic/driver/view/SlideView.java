/*
 * On touch down the view records the X position and stops the parent from intercepting. On move,
 * once the finger passes the slop it counts as a drag, and offset follows the finger within 0 to
 * maxOffset. On release, a non-drag is a click and a drag that reached the end is reported. offset
 * then goes back to 0 without animation, so the thumb jumps home. onDraw paints the track, the
 * centred text and a square thumb shifted by offset.
 */
package com.ly.domestic.driver.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Slide-to-confirm bar: the text sits in a rounded track and a square thumb is dragged from the
 * left end. Dragging the thumb to the right end reports a completed slide; releasing earlier lets
 * it go back. A tap without dragging is a normal click.
 */
public class SlideView extends View {

    public interface OnSlideCompleteListener {
        void onSlideComplete(SlideView slideView);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * 8dp in pixels; horizontal movement within this distance still counts as a tap.
     */
    private final int touchSlop;
    private String text = "";
    private OnSlideCompleteListener listener;
    private float downX;
    /**
     * Thumb's shift from the left end in pixels, kept between 0 and maxOffset.
     */
    private float offset;
    /**
     * Set once movement passes touchSlop and cleared on each touch down; release uses it to tell a
     * click from a slide.
     */
    private boolean dragging;

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.parseColor("#FE5043"));
        thumbPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics()));
        touchSlop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
    }

    public void setText(String text) {
        // Null becomes "", so drawText always gets a string.
        this.text = text == null ? "" : text;
        invalidate();
    }

    public void setOnSlideCompleteListener(OnSlideCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the parent's width and prefers a height of 50dp.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    /** Distance the thumb can travel. */
    private float maxOffset() {
        // The thumb is as wide as the view is tall, so it can travel width minus height, e.g. 300
        // x 50 gives 250; a view narrower than it is tall gives 0.
        return Math.max(0, getWidth() - getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        // Track and thumb share this corner radius, e.g. 50 / 8 = 6.25px.
        float radius = h / 8;
        rect.set(0, 0, getWidth(), h);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.drawText(text, getWidth() / 2f, h / 2 - (fm.ascent + fm.descent) / 2, textPaint);
        // Insets the thumb on all sides, e.g. 5px on a 50px bar, which leaves a 40px square.
        float inset = h / 10;
        rect.set(offset + inset, inset, offset + h - inset, h - inset);
        canvas.drawRoundRect(rect, radius, radius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view does not consume touches, so they go on to the parent.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                dragging = false;
                // Stops a scrolling parent from taking over the horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                // The check uses the absolute distance, so a leftward move also starts a drag, but
                // the clamp below keeps offset at 0.
                if (Math.abs(dx) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    offset = Math.max(0, Math.min(dx, maxOffset()));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    performClick();
                } else if (offset >= maxOffset() && listener != null) {
                    listener.onSlideComplete(this);
                }
                // Reset after every release, including a completed slide, so the thumb is back at
                // the left for the next use.
                offset = 0;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture only resets the thumb; no click and no completion is
                // reported.
                offset = 0;
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
