package com.tbuonomo.viewpagerdotsindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the dots indicator library (not served for the support library): one dot per page
 * of a support ViewPager; the current page's dot is dark and twice as wide, and follows the pager.
 */
public class WormDotsIndicator extends LinearLayout {

    private final int dotSize;

    public WormDotsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        dotSize = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public void setViewPager(ViewPager viewPager) {
        removeAllViews();
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            LayoutParams params = new LayoutParams(dotSize, dotSize);
            params.setMargins(dotSize / 2, 0, dotSize / 2, 0);
            addView(new View(getContext()), params);
        }
        select(viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View dot = getChildAt(i);
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(dotSize / 2f);
            // The colours here are fixed at dark and light grey, and only a selected page moves
            // the wide dot, whereas the library reads its dot colours from XML attributes and
            // animates the worm while the pager scrolls.
            shape.setColor(i == position ? Color.DKGRAY : Color.LTGRAY);
            dot.setBackground(shape);
            dot.getLayoutParams().width = i == position ? 2 * dotSize : dotSize;
        }
        requestLayout();
    }
}
