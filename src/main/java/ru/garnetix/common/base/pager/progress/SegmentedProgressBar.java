/*
 * A custom view that draws one bar segment per page and animates the current one by the clock,
 * filling it over AutoScrollViewPager.INTERVAL. A page change listener on the given ViewPager maps
 * position % segmentCount to the current segment and restarts its fill. start, pause and reset
 * drive the timer, and onDraw keeps redrawing each frame until the segment is full. A tap on the
 * bar reports the old and the tapped segment to the listener.
 */
package ru.garnetix.common.base.pager.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import ru.garnetix.R;
import ru.garnetix.common.Garnetix;
import ru.garnetix.common.base.pager.AutoScrollViewPager;

/**
 * One segment per page of a slideshow: the pages before the current one are full, the current one
 * fills while the bar runs. It follows the pager it is given; a tap on a segment asks the listener
 * for that page.
 */
public class SegmentedProgressBar extends View {

    public interface SegmentedProgressBarListener {
        void onPage(int oldPageIndex, int newPageIndex);
    }

    private final Paint empty = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint full = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int segmentCount = 1;
    private int current = 0;
    /**
     * startedAt is an uptime in ms; progress is the fill from 0 to 1 that is kept while paused.
     */
    private long startedAt = 0;
    private float progress = 0f;
    private boolean running = false;
    @Nullable
    private SegmentedProgressBarListener listener;
    private final ViewPager.OnPageChangeListener follower = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // The modulo turns the huge positions of a pager over InfinitePagerAdapter back into a
            // segment index.
            current = position % segmentCount;
            startedAt = SystemClock.uptimeMillis();
            progress = 0f;
            invalidate();
        }
    };

    public SegmentedProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        empty.setColor(Garnetix.getClr(R.color.gray_5));
        full.setColor(Garnetix.getClr(R.color.white));
    }

    public void setSegmentCount(int count) {
        // There is always at least one segment, so the divisions by segmentCount never see 0;
        // current is pulled inside the new range.
        segmentCount = Math.max(1, count);
        current = Math.min(current, segmentCount - 1);
        invalidate();
    }

    public void setViewPager(@Nullable ViewPager pager) {
        if (pager == null) return;
        // The listener is removed first, so setting the same pager twice still adds only one.
        pager.removeOnPageChangeListener(follower);
        pager.addOnPageChangeListener(follower);
        current = pager.getCurrentItem() % segmentCount;
    }

    @Nullable
    public SegmentedProgressBarListener getListener() {
        return listener;
    }

    public void setListener(@Nullable SegmentedProgressBarListener listener) {
        this.listener = listener;
    }

    public void start() {
        // startedAt is backdated by the kept progress, so a paused bar resumes where it stopped:
        // at 0.5 the fill reads 0.5 at once and ends after 2000 ms more.
        startedAt = SystemClock.uptimeMillis() - (long) (progress * AutoScrollViewPager.INTERVAL);
        running = true;
        invalidate();
    }

    public void pause() {
        // fill() is read before running goes false, because a stopped bar just returns progress.
        progress = fill();
        running = false;
    }

    public void reset() {
        current = 0;
        progress = 0f;
        running = false;
        invalidate();
    }

    private float fill() {
        if (!running) return progress;
        return Math.min(1f, (SystemClock.uptimeMillis() - startedAt) / (float) AutoScrollViewPager.INTERVAL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null && getWidth() > 0) {
            // Example: a 300 px bar with 3 segments maps a tap at x 250 to segment 2; a tap at the
            // very edge, x 300, gives 3 and is clamped to 2.
            int page = Math.min(segmentCount - 1, (int) (event.getX() * segmentCount / getWidth()));
            listener.onPage(current, page);
        }
        // Every touch is taken, so the up event of a tap arrives.
        return true;
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        float gap = getResources().getDisplayMetrics().density * 4;
        // Example: a 330 px bar at density 2.5 has 10 px gaps; with 4 segments each is (330 - 30)
        // / 4 = 75 wide, and the third starts at 170.
        float width = (getWidth() - gap * (segmentCount - 1)) / segmentCount;
        float fill = fill();
        for (int i = 0; i < segmentCount; i++) {
            float left = i * (width + gap);
            canvas.drawRect(left, 0, left + width, getHeight(), empty);
            float part = i < current ? 1f : i == current ? fill : 0f;
            if (part > 0) canvas.drawRect(left, 0, left + width * part, getHeight(), full);
        }
        // The view redraws each frame only while running and not yet full; a full or paused
        // segment stays as drawn.
        if (running && fill < 1f) postInvalidateOnAnimation();
    }
}
