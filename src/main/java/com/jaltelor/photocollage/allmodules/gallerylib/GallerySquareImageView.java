/*
 * An ImageView that always measures as a square whose side is the width from normal measurement.
 * In a grid, each cell's height therefore follows the column width, whatever the image's aspect
 * ratio.
 */
package com.jaltelor.photocollage.allmodules.gallerylib;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class GallerySquareImageView extends AppCompatImageView {
    public GallerySquareImageView(final Context context) {
        super(context);
    }

    public GallerySquareImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public GallerySquareImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the view's measured dimensions to a square of the measured width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass must measure first so getMeasuredWidth is valid; the height it chose, and
        // the height spec, are then overridden.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        setMeasuredDimension(measuredWidth, measuredWidth);
    }
}
