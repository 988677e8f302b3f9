/*
 * Draws a fixed pattern of small squares and, once started, loops an animation that pulls them
 * toward one center cell while fading them. onMeasure sizes the grid from the view width. onDraw
 * reads the offset and alpha fields, which the animator's update listener writes. startRefreshing
 * starts the loop; hide and detach both stop it through cancelAnimation, which restores the
 * resting pattern.
 */
package com.lb.news.widget.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;

public class AutoRefreshHead extends View {

    private Point screenSize = new Point();

    private int measuredWidth;
    private int measuredHeight;

    /**
     * One square's side is 1% of the measured width, e.g. 10 px for a width of 1000. It is kept
     * once it is non-zero, so later width changes do not resize the pattern.
     */
    private int cellSize;
    /**
     * The squares sit on columns 0, 2, 4, 6 and 8, so the pattern is 9 cells wide and is centered
     * with (measuredWidth - contentWidth) / 2.
     */
    private int contentWidth;
    private Paint paint;

    /**
     * At offset = 2 * cellSize, every group drawn in onDraw lands on the cell at column 4, row 4.
     */
    private int offset;
    private ValueAnimator animator;
    private int alpha = 255;


    public AutoRefreshHead(Context context) {
        super(context);
        init();
    }

    public AutoRefreshHead(Context context, AttributeSet attrs) {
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

        if (cellSize == 0) {
            cellSize = (int) (measuredWidth * 1f / 100);
        }
        if (contentWidth == 0) {
            contentWidth = cellSize * 9;
        }
        measuredHeight = measureDimension(heightMeasureSpec, cellSize * 9 + getPaddingTop() + getPaddingBottom());
        // A large negative top padding makes the default negative, and AT_MOST or UNSPECIFIED
        // would pass it through. It is clamped to 0, which also overrides an EXACTLY size.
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
        // setColor resets the paint's alpha to the color's own, so the animated alpha is set again
        // on every draw.
        paint.setAlpha(alpha);
        // Left column, rows 4 and 6, counted in cells below the top padding. It moves right by 2 *
        // offset, and the lower square also rises by offset.
        for (int i = 0; i < 2; i++) {
            int offsetTemp = 0;
            if (i == 1) {
                offsetTemp = offset;
            }
            canvas.drawRect((((measuredWidth - contentWidth) / 2) + offset * 2),
                    cellSize * 2 + cellSize * 2 * (i + 1) - offsetTemp + getPaddingTop(),
                    (((measuredWidth - contentWidth) / 2) + cellSize + offset * 2),
                    cellSize * 2 + cellSize + cellSize * 2 * (i + 1) - offsetTemp + getPaddingTop(),
                    paint);
        }
        // A bar from column 2 to column 7 on row 6. It rises by offset and narrows by offset at
        // each end, so it is one cell wide at offset = 2 * cellSize.
        canvas.drawRect((((measuredWidth - contentWidth) / 2) + cellSize * 2 + offset), cellSize * 2 + cellSize * 2 * 2 - offset + getPaddingTop(), (((measuredWidth - contentWidth) / 2) + cellSize * 2 + cellSize * 5 - offset), cellSize * 2 + cellSize * 2 * 2 + cellSize - offset + getPaddingTop(), paint);


        paint.setAlpha(alpha);
        // Middle row 4 at columns 2, 4 and 6; the outer squares slide inward by offset.
        for (int i = 0; i < 3; i++) {
            int offsetTemp = 0;
            if (i == 0) {
                offsetTemp = offset;
            } else if (i == 2) {
                offsetTemp = -offset;
            }
            canvas.drawRect((((measuredWidth - contentWidth) / 2) + cellSize * 2 * (i + 1) + offsetTemp),
                    cellSize * 2 + cellSize * 2 + +getPaddingTop(),
                    (((measuredWidth - contentWidth) / 2) + cellSize + cellSize * 2 * (i + 1)) + offsetTemp,
                    cellSize * 2 + cellSize + cellSize * 2 + getPaddingTop(),
                    paint);
        }

        paint.setAlpha(alpha);
        // Right column 8, rows 2, 4 and 6. It moves left by 2 * offset while the outer squares
        // close in on row 4.
        for (int i = 0; i < 3; i++) {
            int offsetTemp = 0;
            if (i == 0) {
                offsetTemp = offset;
            } else if (i == 2) {
                offsetTemp = -offset;
            }
            canvas.drawRect((((measuredWidth - contentWidth) / 2) + cellSize * 2 * 4) - offset * 2,
                    cellSize * 2 + cellSize * 2 * i + offsetTemp + getPaddingTop(),
                    (((measuredWidth - contentWidth) / 2) + cellSize + cellSize * 2 * 4) - offset * 2,
                    cellSize * 2 + cellSize + cellSize * 2 * i + offsetTemp + getPaddingTop(),
                    paint);
        }

        paint.setAlpha(alpha);
        // Top row 2, columns 0 to 6, moves down by offset. Shifts of 2, 1, 0 and -1 times offset
        // gather the four squares on column 4.
        for (int i = 0; i < 4; i++) {
            int offsetTemp = 0;
            if (i == 0) {
                offsetTemp = offset * 2;
            } else if (i == 1) {
                offsetTemp = offset;
            } else if (i == 3) {
                offsetTemp = -offset;
            }
            canvas.drawRect((((measuredWidth - contentWidth) / 2) + cellSize * 2 * i) + offsetTemp,
                    cellSize * 2 + offset + getPaddingTop(),
                    (((measuredWidth - contentWidth) / 2) + cellSize + cellSize * 2 * i) + offsetTemp,
                    cellSize * 2 + cellSize + offset + getPaddingTop(),
                    paint);
        }

    }

    public void setPaint(int color) {
        paint.setColor(color);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimation();
    }

    public void hide() {
        cancelAnimation();
        setVisibility(GONE);
        postInvalidate();
    }

    /**
     * Ignored while running, so a second call keeps the first itemHeight. The offset sweeps from 0
     * to 2 * itemHeight, so passing cellSize makes all squares meet in one cell.
     */
    public void startRefreshing(int itemHeight) {
        if (animator == null || !animator.isRunning()) {
            animator = new ValueAnimator();
            animator.setIntValues(0, itemHeight * 2);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    offset = (int) animation.getAnimatedValue();
                    // Fraction 0 gives 255, 0.5 gives 170 and 1 gives 85; with REVERSE the fade
                    // undoes itself on the way back.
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

    /**
     * Offset and alpha are reset even when nothing was running, so the next draw always shows the
     * resting pattern at full opacity.
     */
    private void cancelAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.cancel();
        }
        offset = 0;
        alpha = 255;
    }

}
