package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Stand-in for the auto-scroll pager library (not served): a support ViewPager that, once started,
 * turns to the next page every interval while it is attached to a window; with cycle on, the last
 * page is followed by the first.
 */
public class AutoScrollViewPager extends ViewPager {

    private long interval = 1500;
    private boolean cycle;
    /**
     * Unlike the library, a touch on the pager does not pause scrolling here.
     */
    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            int count = getAdapter() == null ? 0 : getAdapter().getCount();
            if (count > 1 && (cycle || getCurrentItem() + 1 < count)) {
                setCurrentItem((getCurrentItem() + 1) % count);
            }
            // A detached view keeps this until it is attached again.
            postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        removeCallbacks(scrollRunnable);
        postDelayed(scrollRunnable, interval);
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }
}
