/*
 * Shows a small fixed "AD" badge: a text view sized 18 by 10 dp, with small semi-transparent white
 * text centered horizontally over a background painted by an inner shape. Both shorter
 * constructors lead into the three-argument one, which installs the shape drawable before setting
 * size and text. Whenever the background is drawn, the shape paints a translucent dark rounded
 * rectangle over the view's full bounds.
 */
package com.obvitix.advert.sdk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.obvitix.advert.sdk.util.DisplayUtil;

public class AdTextView extends TextView {

    private ShapeDrawable mShapeDrawable;
    private static final float DEFAULT_SIZE = 8.3f;
    private static final String DEFAULT_AD_COLOR = "#D0FFFFFF";
    private static final String DEFAULT_AD_BACKGROUND = "#6F000000";
    private static final float DEFAULT_RADIUS = 18f;

    public AdTextView(Context context) {
        this(context, null);
    }

    public AdTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdTextView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDefaultBackground();
        setGravity(Gravity.CENTER_HORIZONTAL);
        // DEFAULT_RADIUS also serves as the width in dp here, so changing the corner radius also
        // changes the badge width.
        setWidth(DisplayUtil.dip2px(context, DEFAULT_RADIUS));
        setHeight(DisplayUtil.dip2px(context, 10f));
        setText("AD");
        // 8.3 is in sp, the unit TextView.setTextSize(float) uses.
        setTextSize(DEFAULT_SIZE);
        setTextColor(Color.parseColor(DEFAULT_AD_COLOR));
    }

    /**
     * Creates the ShapeDrawable only once, but always sets a fresh MyShape and reapplies the
     * drawable as the background.
     */
    private void setDefaultBackground() {
        if (mShapeDrawable == null) {
            mShapeDrawable = new ShapeDrawable();

        }
        mShapeDrawable.setShape(new MyShape());
        setBackground(mShapeDrawable);
    }

    /**
     * Declared as an inner (non-static) class so draw can read the enclosing view's current width
     * and height rather than the bounds passed to the shape.
     */
    public class MyShape extends Shape {

        @Override
        public void draw(Canvas canvas, Paint paint) {
            paint.setColor(Color.parseColor(DEFAULT_AD_BACKGROUND));
            RectF oval = new RectF(0, 0, getWidth(), getHeight());
            // The corner radius of 18 is in raw pixels, unlike the width that uses the same
            // constant as dp, so the rounding looks relatively smaller on denser screens.
            canvas.drawRoundRect(oval, DEFAULT_RADIUS, DEFAULT_RADIUS, paint);
        }

    }
}
