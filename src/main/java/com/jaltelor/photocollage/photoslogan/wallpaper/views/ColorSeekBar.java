/*
 * A hue picker whose whole state is one int from 0 to 360. The view draws it as a rainbow band
 * with a knob in the chosen hue. A touch maps its x coordinate onto that range, stores it through
 * setColorBarPosition, which clamps it and redraws, and reports the full-saturation,
 * full-brightness colour to the listener with 0 as the alpha argument.
 */
package com.jaltelor.photocollage.photoslogan.wallpaper.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar of hues from red through the spectrum; touching it picks the colour under the finger.
 * Positions run from 0 to 360 (the hue).
 */
public class ColorSeekBar extends View {

    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    private static final int MAX_POSITION = 360;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int position;
    private OnColorChangeListener listener;

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    public void setColorBarPosition(int position) {
        // Values outside 0..360 are clamped. A drag past the right edge at x = 1.2 × width gives
        // 432, stored as 360.
        this.position = Math.max(0, Math.min(MAX_POSITION, position));
        invalidate();
    }

    public float getColorBarValue() {
        return position;
    }

    private static int colorAt(int position) {
        // Saturation and value are fixed at 1, so only the hue varies. Both 0 and 360 give red.
        return Color.HSVToColor(new float[]{position, 1f, 1f});
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // A view that is not yet laid out has width 0, and dividing by it would give NaN or
        // infinity. The event is consumed without a change.
        if (getWidth() > 0) {
            // For example, a width of 720 and x = 180 give 180 / 720 × 360 = 90, which is hue 90.
            setColorBarPosition(Math.round(event.getX() / getWidth() * MAX_POSITION));
            if (listener != null) {
                listener.onColorChangeListener(position, 0, colorAt(position));
            }
        }
        // Answering true for every event, the down event included, keeps the later move events
        // coming here so dragging updates the colour.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Seven stops at hues 0, 60, …, 360. With null positions the gradient spaces them evenly,
        // and its first and last stops are both red.
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = colorAt(i * 60);
        }
        float h = getHeight();
        paint.setShader(new LinearGradient(0, 0, getWidth(), 0, hues, null, Shader.TileMode.CLAMP));
        // The band fills the middle third of the height, while the knob's radius of h / 2 spans
        // the full height.
        canvas.drawRect(0, h / 3, getWidth(), h * 2 / 3, paint);
        paint.setShader(null);
        paint.setColor(colorAt(position));
        // The knob's centre is position / 360 of the width. Position 180 on a width of 720 puts it
        // at x = 360.
        canvas.drawCircle((float) position / MAX_POSITION * getWidth(), h / 2, h / 2, paint);
    }
}
