/*
 * A ripple of circles whose start times are kept in a list. start runs createCircle, which adds
 * the current uptime and posts itself again every speed ms while running stays true. onDraw works
 * out each circle's progress from its age, drops circles older than duration, and keeps redrawing
 * about every 16 ms while any remain. stop cancels the posting, clears the list and redraws blank.
 * Color, interpolator and radius are read at each draw.
 */
package com.ly.domestic.driver.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Ripple of circles from the centre: while started, a new circle appears every speed ms and grows
 * from the initial radius to the edge over duration ms, fading out as it grows.
 */
public class WaveView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Start times of the circles still growing. */
    private final List<Long> circles = new ArrayList<>();
    /**
     * With 2000 ms of growth and a 500 ms gap, up to four circles show at once.
     */
    private long duration = 2000;
    private int speed = 500;
    private float initialRadius;
    private int color = Color.RED;
    private Interpolator interpolator = new LinearInterpolator();
    /**
     * Keeps start from launching a second posting loop.
     */
    private boolean running;

    private final Runnable createCircle = new Runnable() {
        @Override
        public void run() {
            if (running) {
                circles.add(SystemClock.uptimeMillis());
                invalidate();
                // Schedules the next circle; the chain ends once running is false.
                postDelayed(this, speed);
            }
        }
    };

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setInitialRadius(float initialRadius) {
        this.initialRadius = initialRadius;
    }

    /** Milliseconds between two new circles. */
    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void start() {
        if (!running) {
            running = true;
            // The first circle appears at once, not after speed ms.
            createCircle.run();
        }
    }

    public void stop() {
        running = false;
        // Removes the pending run, so a later start doesn't leave two loops posting.
        removeCallbacks(createCircle);
        circles.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Circles stop at the edge of the view's shorter side.
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        long now = SystemClock.uptimeMillis();
        Iterator<Long> iterator = circles.iterator();
        while (iterator.hasNext()) {
            long elapsed = now - iterator.next();
            if (elapsed >= duration) {
                iterator.remove();
                continue;
            }
            // Progress from 0 to 1 through the interpolator; with duration 2000, age 500 and a
            // linear interpolator it is 0.25, which gives a radius a quarter of the way from
            // initialRadius to maxRadius and 75% of the colour's alpha.
            float fraction = interpolator.getInterpolation(elapsed / (float) duration);
            // setColor also resets the alpha, so it has to come before setAlpha.
            paint.setColor(color);
            paint.setAlpha(Math.max(0, (int) (Color.alpha(color) * (1f - fraction))));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f,
                    initialRadius + (maxRadius - initialRadius) * fraction, paint);
        }
        if (!circles.isEmpty()) {
            // Redraws keep going only while circles remain; after that, a new circle's invalidate
            // starts them again.
            postInvalidateDelayed(16);
        }
    }
}
