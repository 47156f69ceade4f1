/*
 * Wraps a Drawable as a sticker whose box is the drawable's intrinsic size.
 */
package com.jaltelor.photocollage.allmodules.stickerview;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** A sticker that shows a drawable at its intrinsic size. */
public class DrawableSticker extends Sticker {

    private final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    int getWidth() {
        // A drawable without an intrinsic size, such as a plain colour, reports -1 here.
        return drawable.getIntrinsicWidth();
    }

    @Override
    int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    void draw(Canvas canvas) {
        // Bounds are set before each draw, and the canvas already carries the sticker's matrix.
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
    }
}
