/*
 * Draws the square pattern as a pull-to-refresh head with two motions. During a pull,
 * setPullProgress drops four groups of squares into place one after another by lowering offsetTop,
 * offsetRight, offsetBottom and offsetLeft. During a refresh, a looping animator drives animOffset
 * and alpha to gather the squares toward the center and fade them. onDraw applies both kinds of
 * offset, and isFinished reports that the last group has landed.
 */
package com.lb.news.widget.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;

public class DiamondRefreshHead extends RefreshHead {

    private Point screenSize = new Point();

    private int measuredWidth;
    private int measuredHeight;

    private int cellSize;
    private int contentWidth;
    private Paint paint;

    /**
     * Each pull offset lifts one group by that many pixels. maxOffset is 14 cells, more than the
     * 9-cell height, so a group at maxOffset sits above the drawn area. animOffset is 0 at rest.
     */
    private int offsetTop, offsetRight, offsetBottom, offsetLeft, maxOffset, animOffset;
    private ValueAnimator animator;
    private int alpha = 255;

    public DiamondRefreshHead(Context context) {
        super(context);
        init();
    }

    public DiamondRefreshHead(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.FILL);

        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getSize(screenSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuredWidth = measureDimension(widthMeasureSpec, screenSize.x + getPaddingLeft() + getPaddingRight());

        // cellSize, contentWidth and maxOffset are set only while still 0, so they keep their
        // first non-zero values. With cellSize 10, maxOffset is 140 and all groups start hidden.
        if (cellSize == 0) {
            cellSize = (int) (measuredWidth * 1f / 100);
        }
        if (contentWidth == 0) {
            contentWidth = cellSize * 9;
        }
        if (maxOffset == 0) {
            maxOffset = cellSize * 14;
            offsetLeft = maxOffset;
            offsetBottom = maxOffset;
            offsetRight = maxOffset;
            offsetTop = maxOffset;
        }
        measuredHeight = measureDimension(heightMeasureSpec, cellSize * 9 + getPaddingTop() + getPaddingBottom());
        // A top padding below minus 9 cells makes this default negative, which AT_MOST and
        // UNSPECIFIED would return as is. It is clamped to 0, overriding even an EXACTLY size.
        if (cellSize * 9 + getPaddingTop() + getPaddingBottom() < 0) {
            measuredHeight = 0;
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    private int measureDimension(int measureSpec, int defaultSizeTemp) {
        int result = defaultSizeTemp;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = defaultSizeTemp;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(specSize, defaultSizeTemp);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setAlpha(alpha);
        // Top group, lifted by offsetTop: the left column on rows 4 and 6, plus the bar from
        // column 2 to 7 on row 6.
        for (int i = 0; i < 2; i++) {
            int offsetTemp = 0;
            if (i == 1) {
                offsetTemp = animOffset;
            }
            canvas.drawRect((((measuredWidth - contentWidth) / 2) + animOffset * 2),
                    cellSize * 2 + cellSize * 2 * (i + 1) - offsetTop - offsetTemp + getPaddingTop(),
                    (((measuredWidth - contentWidth) / 2) + cellSize + animOffset * 2),
                    cellSize * 2 + cellSize + cellSize * 2 * (i + 1) - offsetTop - offsetTemp + getPaddingTop(),
                    paint);
        }
        canvas.drawRect((((measuredWidth - contentWidth) / 2) + cellSize * 2 + animOffset), cellSize * 2 + cellSize * 2 * 2 - offsetTop - animOffset + getPaddingTop(), (((measuredWidth - contentWidth) / 2) + cellSize * 2 + cellSize * 5 - animOffset), cellSize * 2 + cellSize * 2 * 2 + cellSize - offsetTop - animOffset + getPaddingTop(), paint);


        // Right group, lifted by offsetRight: the middle row 4 at columns 2, 4 and 6.
        paint.setAlpha(alpha);
        for (int i = 0; i < 3; i++) {
            int offsetTemp = 0;
            if (i == 0) {
                offsetTemp = animOffset;
            } else if (i == 2) {
                offsetTemp = -animOffset;
            }
            canvas.drawRect((((measuredWidth - contentWidth) / 2) + cellSize * 2 * (i + 1) + offsetTemp),
                    cellSize * 2 + cellSize * 2 - offsetRight + getPaddingTop(),
                    (((measuredWidth - contentWidth) / 2) + cellSize + cellSize * 2 * (i + 1)) + offsetTemp,
                    cellSize * 2 + cellSize + cellSize * 2 - offsetRight + getPaddingTop(),
                    paint);
        }

        // Bottom group, lifted by offsetBottom: the column 8 squares on rows 2, 4 and 6.
        paint.setAlpha(alpha);
        for (int i = 0; i < 3; i++) {
            int offsetTemp = 0;
            if (i == 0) {
                offsetTemp = animOffset;
            } else if (i == 2) {
                offsetTemp = -animOffset;
            }
            canvas.drawRect((((measuredWidth - contentWidth) / 2) + cellSize * 2 * 4) - animOffset * 2,
                    cellSize * 2 + cellSize * 2 * i - offsetBottom + offsetTemp + getPaddingTop(),
                    (((measuredWidth - contentWidth) / 2) + cellSize + cellSize * 2 * 4) - animOffset * 2,
                    cellSize * 2 + cellSize + cellSize * 2 * i - offsetBottom + offsetTemp + getPaddingTop(),
                    paint);
        }

        // Left group, lifted by offsetLeft: the row 2 squares at columns 0 to 6. At animOffset = 2
        // * cellSize, the peak set in startRefresh, every square lands on column 4, row 4.
        paint.setAlpha(alpha);
        for (int i = 0; i < 4; i++) {
            int offsetTemp = 0;
            if (i == 0) {
                offsetTemp = animOffset * 2;
            } else if (i == 1) {
                offsetTemp = animOffset;
            } else if (i == 3) {
                offsetTemp = -animOffset;
            }
            canvas.drawRect((((measuredWidth - contentWidth) / 2) + cellSize * 2 * i) + offsetTemp,
                    cellSize * 2 - offsetLeft + animOffset + getPaddingTop(),
                    (((measuredWidth - contentWidth) / 2) + cellSize + cellSize * 2 * i) + offsetTemp,
                    cellSize * 2 + cellSize - offsetLeft + animOffset + getPaddingTop(),
                    paint);
        }

    }

    // This method is called to move refresh head by data you pulled.
    @Override
    public void setPullProgress(float progress) {
        // The first 0.9 of progress moves nothing. The next 1.0 is split into four quarters, one
        // per group, in the order top, right, bottom, left.
        float temp = progress - 0.9f;
        // Past progress 1.9, or while the refresh loop runs, every group is shown in place.
        if (temp > 1) {
            offsetLeft = 0;
            offsetBottom = 0;
            offsetRight = 0;
            offsetTop = 0;
        } else if (animator != null && animator.isRunning()) {
            offsetLeft = 0;
            offsetBottom = 0;
            offsetRight = 0;
            offsetTop = 0;
        } else {
            // Within its quarter, a group's offset falls linearly from maxOffset to 0, while
            // earlier groups stay at 0 and later ones at maxOffset. With maxOffset 140, progress
            // 1.275 gives temp about 0.375, so offsetRight is about 70, offsetTop is 0 and the
            // other two are 140.
            if (temp <= 0.25) {
                // Below temp 0 this exceeds maxOffset, e.g. temp -0.9 gives 4.6 * maxOffset, so
                // the top group stays out of view.
                offsetTop = (int) ((0.25 - temp) * maxOffset * 1.0 / 0.25);
                offsetLeft = maxOffset;
                offsetBottom = maxOffset;
                offsetRight = maxOffset;
            } else if (temp <= 0.5) {
                offsetRight = (int) ((0.5 - temp) * maxOffset * 1.0 / 0.25);
                offsetTop = 0;
                offsetLeft = maxOffset;
                offsetBottom = maxOffset;
            } else if (temp <= 0.75) {
                offsetBottom = (int) ((0.75 - temp) * maxOffset * 1.0 / 0.25);
                offsetTop = 0;
                offsetRight = 0;
                offsetLeft = maxOffset;
            } else if (temp <= 1) {
                // offsetLeft reaching 0 is the condition that isFinished tests.
                offsetLeft = (int) ((1 - temp) * maxOffset * 1f / 0.25);
                offsetTop = 0;
                offsetRight = 0;
                offsetBottom = 0;
            }
        }

        postInvalidate();
    }

    @Override
    public void setPaint(int color) {
        paint.setColor(color);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimation();
    }

    @Override
    public boolean isRefreshing() {
        // True only while the looping animator runs; stop cancels it.
        return animator != null && animator.isRunning();
    }

    @Override
    public boolean isFinished() {
        // True once the left group, the last to arrive, is in place. It is also true before the
        // first measure, when all offsets are still 0.
        return offsetLeft == 0;
    }

    @Override
    public void stop() {
        // Resets animOffset and alpha but leaves the pull offsets as they are, so the pattern
        // stays assembled.
        cancelAnimation();
        postInvalidate();
    }

    @Override
    public void startRefresh() {
        // Ignored while running. animOffset sweeps from 0 to 2 * cellSize and back, 300 ms each
        // way, with alpha falling from 255 to 85 at the peak, until stop or detach.
        if (animator == null || !animator.isRunning()) {
            animator = new ValueAnimator();
            animator.setIntValues(0, cellSize * 2);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    animOffset = (int) animation.getAnimatedValue();
                    alpha = (int) (255f * (1 - animation.getAnimatedFraction() / 1.5));
                    postInvalidate();
                }
            });
            animator.setDuration(300);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.start();
        }
    }

    private void cancelAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.cancel();
        }
        animOffset = 0;
        alpha = 255;
    }
}
