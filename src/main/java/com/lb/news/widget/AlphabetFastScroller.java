/*
 * Draws an alphabet index sidebar over a ListView whose adapter implements SectionIndexer, plus a
 * large bubble for the section being dragged, and moves the list's selection to that section. The
 * hosting view must forward its size changes, draws and touch events to onSizeChanged, draw and
 * onTouchEvent. onSizeChanged has to run first, because it creates the bounds that the other
 * methods read. Visibility is a four-value state (0 hidden, 1 fading in, 2 held visible, 3 visible
 * then fading out) set by show, hide and touches. FadeHandler steps alpha on message 0 and
 * invalidates the ListView so the next draw uses the new value.
 */
package com.lb.news.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import java.lang.ref.WeakReference;

public class AlphabetFastScroller
{
    private ListView listView;

    // Scroller bounds
    private RectF bounds;

    // Pixel density
    private float density;

    // Scaled pixel density
    private float scaledDensity;

    // The width of the section sidebar
    private float sidebarWidth;

    // Padding around the sidebar
    private float padding;

    // Padding for bubble text
    private float bubblePadding;

    // Adapter for section headers
    private SectionIndexer sectionIndexer;

    // Reference to view width
    private int viewWidth;

    // Reference to view height
    private int viewHeight;

    // Whether the user is currently dragging
    private boolean dragging;

    // Current alpha
    private float alpha;

    // All section titles
    private String[] sections;

    // Current section title position
    private int currentSection;

    // Handler for animations
    private FadeHandler handler;

    // Animation state
    private int state;

    /**
     * Reads the adapter already set on the ListView, so an indexing adapter must be attached
     * before construction or passed later through setAdapter. FadeHandler uses Handler's
     * no-argument constructor, so it binds to the calling thread's Looper. Sizes are dp or sp
     * turned into pixels: at density 2, sidebarWidth is 40px and padding is 20px.
     */
    public AlphabetFastScroller(Context context, ListView listView)
    {
        state = 0;
        currentSection = -1;
        dragging = false;
        sections = null;
        handler = new FadeHandler(this);
        this.listView = listView;
        sectionIndexer = null;

        // Control initialization
        density = context.getResources().getDisplayMetrics().density;
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        setAdapter(this.listView.getAdapter());
        sidebarWidth = 20 * density;
        padding = 10 * density;
        bubblePadding = 5 * density;
    }

    /**
     * Hide scroller if it is currently fading in.
     */
    public void hide()
    {
        // Only acts while fading in. State 3 jumps alpha to 1 and starts the 3000ms wait before
        // the fade-out.
        if (state == 1) setState(3);
    }

    private void setState(int state)
    {
        // Out-of-range values are ignored and leave the current state as it was.
        if (state < 0 || state > 3) return;

        this.state = state;

        switch (this.state)
        {
            // Hides scroller immediately
            case 0:
                handler.removeMessages(0);
                break;

            // Shows scroller by fading it in
            case 1:
                alpha = 0f;
                scheduleFade(0);
                break;

            // Will show scroller until user stops scrolling
            case 2:
                // Holding visible only cancels ticks, so alpha keeps whatever value it had.
                // ACTION_UP or a handler tick later moves on to state 3.
                handler.removeMessages(0);
                break;

            // Keeps scroller visible, then fades it out
            case 3:
                alpha = 1f;
                // One delayed tick after 3000ms starts FadeHandler's fade-out, which then runs
                // every 10ms. Calling this again, as show does, restarts the wait.
                scheduleFade(3000);
                break;
        }
    }

    private void scheduleFade(long delay)
    {
        // Removing first keeps at most one tick pending, so repeated calls don't stack animations.
        handler.removeMessages(0);
        handler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + delay);
    }

    public void draw(Canvas canvas)
    {
        if (state == 0) return;

        Paint background = new Paint();
        background.setColor(0xff000000);
        // At alpha 1 the background is 64 of 255 opaque, and it thins out with alpha during fades.
        background.setAlpha((int)(64 * alpha));
        canvas.drawRoundRect(bounds, 5 * density, 5 * density, background);

        // Draw current section value, if exists
        if (sections != null && sections.length > 0 && currentSection >= 0)
        {
            Paint bubbleBack = new Paint();
            bubbleBack.setColor(0xff000000);
            bubbleBack.setAlpha(96);

            Paint bubbleStroke = new Paint();
            bubbleStroke.setColor(0xffffffff);
            bubbleStroke.setTextSize(50 * scaledDensity);

            float sz = bubbleStroke.measureText(sections[currentSection]);
            //noinspection SuspiciousNameCombination
            float sh = bubbleStroke.descent() - bubbleStroke.ascent();
            // The bubble is a square whose side is the text height sh plus bubblePadding on each
            // side. It is centered in the whole view, not in the sidebar.
            RectF rect = new RectF((viewWidth - sh) / 2 - bubblePadding,
                                   (viewHeight - sh) / 2 - bubblePadding,
                                   (viewWidth - sh) / 2 + sh + bubblePadding,
                                   (viewHeight - sh) / 2 + sh + bubblePadding);

            canvas.drawRoundRect(rect, 5 * density, 5 * density, bubbleBack);

            // Centers the glyph horizontally in the square using its measured width sz, and puts
            // the baseline one ascent below the inner top.
            float posX = rect.left + bubblePadding + (sh - sz) / 2 - 1;
            float posY = rect.top + bubblePadding - bubbleStroke.ascent() + 1;
            canvas.drawText(sections[currentSection], posX, posY, bubbleStroke);
        }

        // Draw section text
        if (sections == null) return;
        Paint text = new Paint();
        text.setColor(0xffffffff);
        text.setAlpha((int)(255 * alpha));
        text.setTextSize(12 * scaledDensity);
        // Each letter gets an equal slot of the padded height. With bounds 1880px tall, padding
        // 20px and 26 sections, a slot is 1840 / 26 ≈ 70.8px, the same division that
        // getSectionForY reverses.
        float sh = (bounds.height() - 2 * padding) / sections.length;
        float paddingTop = (sh - (text.descent() - text.ascent())) / 2;

        for (int i = 0; i < sections.length; i++)
        {
            float paddingLeft = (sidebarWidth - text.measureText(sections[i])) / 2;
            canvas.drawText(sections[i], paddingLeft + bounds.left,
                            bounds.top + padding + i * sh + paddingTop - text.ascent(), text);
        }
    }

    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            // Show the scroller
            case MotionEvent.ACTION_DOWN:
                // Touches are only taken while the sidebar is showing in some state. Returning
                // true claims the gesture, while false leaves it to the ListView.
                if (state != 0 && isInside(event.getX(), event.getY()))
                {
                    setState(2);
                    dragging = true;
                    currentSection = getSectionForY(event.getY());
                    // Jumps the list to the first item of the touched section, through the
                    // adapter's SectionIndexer.
                    listView.setSelection(sectionIndexer.getPositionForSection(currentSection));
                    return true;
                }
                break;

            // Hide scroll
            case MotionEvent.ACTION_UP:
                if (dragging)
                {
                    dragging = false;
                    // A value of -1 hides the bubble in draw.
                    currentSection = -1;
                }
                if (state == 2) setState(3);
                break;

            // Scroll to position if in the right place
            case MotionEvent.ACTION_MOVE:
                if (dragging)
                {
                    // Moves outside the sidebar keep the drag going and still return true, but
                    // leave the section unchanged.
                    if (isInside(event.getX(), event.getY())) // check position!
                    {
                        currentSection = getSectionForY(event.getY());
                        listView.setSelection(sectionIndexer.getPositionForSection(currentSection));
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Clamps y to the padded area, then divides by the slot height used in draw. With bounds top
     * 20, padding 20, height 1880 and 26 sections, y = 200 gives (200 − 40) / 70.8 ≈ 2.26, which
     * is index 2. A y below 40 gives 0, and a y past 1880 gives 25.
     */
    private int getSectionForY(float y)
    {
        // No sections
        if (sections == null || sections.length == 0) return 0;

        // Above the top or below the bottom
        if (y < bounds.top + padding) return 0;
        if (y > bounds.top + bounds.height() - padding) return sections.length - 1;

        // Index
        return (int)((y - bounds.top - padding) / ((bounds.height() - 2 * padding) / sections.length));
    }

    /**
     * Returns whether a point is inside the scroller's bounds
     *
     * @param x The x position of the event
     * @param y The y position of the event
     *
     * @return true if inside scrolling area, otherwise false
     */
    private boolean isInside(float x, float y)
    {
        // Only the left, top and bottom edges are tested, so any x from the sidebar's left edge
        // rightward counts as inside.
        return x >= bounds.left && y >= bounds.top && y <= bounds.top + bounds.height();
    }

    /**
     * Show the scroller and then hide it after 3000ms.
     */
    public void show()
    {
        // During state 3 this restarts the 3000ms wait at full alpha, and from hidden it starts a
        // fade-in. While fading in or held visible it does nothing.
        if (state == 3) setState(3);
        else if (state == 0) setState(1);
    }

    public void setAdapter(ListAdapter adapter)
    {
        // Adapters that don't implement SectionIndexer leave the previous indexer and sections in
        // place. The cast needs getSections() to return an actual String[].
        if (adapter instanceof SectionIndexer)
        {
            sectionIndexer = (SectionIndexer)adapter;
            sections = (String[])sectionIndexer.getSections();
        }
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        viewWidth = w;
        viewHeight = h;
        // On a 1080×1920 view at density 2, the sidebar spans x 1020–1060 and y 20–1900.
        bounds = new RectF(w - padding - sidebarWidth, padding, w - padding, h - padding);
    }

    /**
     * Holding the scroller through a WeakReference keeps queued messages from keeping it
     * reachable.
     */
    static class FadeHandler extends Handler
    {
        WeakReference<AlphabetFastScroller> scrollerRef;

        FadeHandler(AlphabetFastScroller scroller)
        {
            this.scrollerRef = new WeakReference<>(scroller);
        }

        @Override public void handleMessage(Message msg)
        {
            if (scrollerRef == null) return;

            AlphabetFastScroller scroller = scrollerRef.get();
            if (scroller == null) return;

            super.handleMessage(msg);

            switch (scroller.state)
            {
                // Hide immediately, once this runs
                case 0:
                    scroller.handler.removeMessages(0);
                    break;

                // Fade scroller in
                case 1:
                    // Eases toward 1 by 20% of the remaining gap on each 10ms tick: 0, 0.2, 0.36,
                    // 0.488, and so on. After 11 ticks alpha passes 0.9 and snaps to 1.
                    scroller.alpha = (float)(scroller.alpha + (1 - scroller.alpha) * 0.2);
                    if (scroller.alpha > 0.9)
                    {
                        scroller.alpha = 1.0f;
                        // setState(2) removes pending messages, but scheduleFade below queues one
                        // more. That tick, now in state 2, calls setState(3) to start the 3000ms
                        // hold.
                        scroller.setState(2);
                    }

                    scroller.listView.invalidate();
                    scroller.scheduleFade(10);
                    break;

                // Start the delayed fade out
                case 2:
                    scroller.setState(3);
                    break;

                // Fade scroller out
                case 3:
                    // Loses 20% per tick, so alpha is 0.8^n. After 11 ticks it is about 0.086,
                    // under 0.1, and snaps to 0.
                    scroller.alpha = (float)(scroller.alpha - scroller.alpha * 0.2);
                    if (scroller.alpha < 0.1)
                    {
                        scroller.alpha = 0.0f;
                        // The tick queued below finds state 0 and removes its own follow-ups,
                        // which ends the loop.
                        scroller.setState(0);
                    }

                    scroller.listView.invalidate();
                    scroller.scheduleFade(10);
                    break;
            }
        }
    }
}
