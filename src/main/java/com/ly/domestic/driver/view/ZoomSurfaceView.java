/*
 * Pinch gestures go to a ScaleGestureDetector, and each scale step multiplies the current factor
 * and applies it to the whole view through setScaleX and setScaleY.
 */
package com.ly.domestic.driver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;

/**
 * SurfaceView for the camera preview that can be pinched to zoom between 1x and 3x.
 */
public class ZoomSurfaceView extends SurfaceView {

    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;

    public ZoomSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamped to the range 1 to 3; for example, scale 2.5 and factor 1.5 give 3.75,
                // which is kept at 3.
                scale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), 3f));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Every event is consumed, so the detector sees each pinch from start to end.
        return true;
    }
}
