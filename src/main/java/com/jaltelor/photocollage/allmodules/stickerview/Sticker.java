package com.jaltelor.photocollage.allmodules.stickerview;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

/**
 * One layer of a StickerView: its content is drawn in its own box (0, 0, width, height), which
 * the matrix places, scales and rotates on the view; a flipped sticker is mirrored in its box.
 */
public abstract class Sticker {

    final Matrix matrix = new Matrix();
    boolean flipped;
    /**
     * Ranges 0 to 255 and starts fully opaque.
     */
    private int opacity = 255;
    private int colorPosition;

    public abstract Drawable getDrawable();

    abstract int getWidth();

    abstract int getHeight();

    abstract void draw(Canvas canvas);

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public int getColorPosition() {
        return colorPosition;
    }

    public void setColorPosition(int colorPosition) {
        this.colorPosition = colorPosition;
    }

    /** The point (x, y) of the sticker's own box, in view coordinates. */
    float[] mapPoint(float x, float y) {
        // mapPoints overwrites the array in place.
        float[] point = {x, y};
        matrix.mapPoints(point);
        return point;
    }

    /**
     * Maps the view point back into the box, where the edges count as inside. A flip mirrors
     * within the box, so it does not change the test.
     */
    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= getWidth() && point[1] <= getHeight();
    }
}
