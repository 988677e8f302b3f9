/*
 * Tracks the current zoom in scale and turns gestures into Matrix changes. Pinches from the
 * ScaleGestureDetector and double taps from the GestureDetector go through zoomBy. Drags go
 * straight into the zoom matrix. apply folds each change into the image matrix. At scale 1 the
 * view goes back to FIT_CENTER; above it, the view draws through ScaleType.MATRIX. isZoomed lets
 * the pager know when to leave gestures alone.
 */
package com.lb.news.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that zooms with two fingers (1x to 4x), pans while zoomed, and toggles 2x on a double
 * tap. Outside zoom it lets the pager take horizontal swipes.
 */
public class PinchImageView extends ImageView {
    private static final float MAX_SCALE = 4f;
    private final Matrix zoom = new Matrix();
    /**
     * Always between 1 and MAX_SCALE; 1 means unzoomed.
     */
    private float scale = 1f;
    private final ScaleGestureDetector scaler;
    private final GestureDetector gestures;

    public PinchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Example: at 3x the factor is 1/3, giving target 1 and a reset. At 1x the factor
                // is 2, zooming to 2x around the tap.
                zoomBy(scale > 1f ? 1f / scale : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Drags pan only while zoomed; at 1x the image stays centred.
                if (scale > 1f) {
                    zoom.postTranslate(-dx, -dy);
                    apply();
                }
                return scale > 1f;
            }
        });
    }

    public boolean isZoomed() {
        return scale > 1f;
    }

    private void zoomBy(float factor, float x, float y) {
        // Example: at scale 3 a factor of 2 asks for 6, which is clamped to 4, so postScale
        // applies 4/3.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        zoom.postScale(target / scale, target / scale, x, y);
        scale = target;
        if (scale == 1f) {
            // Dropping the pending change lets apply restore FIT_CENTER cleanly.
            zoom.reset();
        }
        apply();
    }

    private void apply() {
        if (scale == 1f) {
            setScaleType(ScaleType.FIT_CENTER);
            return;
        }
        // The matrix the view draws with now is the base. The pending zoom is appended to it and
        // then cleared, so zoom only ever holds the change since the last apply.
        Matrix base = new Matrix(getImageMatrix());
        setScaleType(ScaleType.MATRIX);
        base.postConcat(zoom);
        zoom.reset();
        setImageMatrix(base);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaler.onTouchEvent(event);
        gestures.onTouchEvent(event);
        // Always consumes the event, so both detectors see the whole gesture from its first down.
        return true;
    }
}
