/*
 * One flag gates both touch entry points of the pager. While the flag is false, the pager neither
 * takes a drag away from its children nor handles touches itself.
 */
package com.jaltelor.photocollage.photoslogan.wallpaper.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off; pages then change only through setCurrentItem.
 */
public class CustomViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // The && short-circuits, so the superclass never sees the event while paging is off.
        return pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // False here lets a page's children, such as its buttons, keep the gesture.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }
}
