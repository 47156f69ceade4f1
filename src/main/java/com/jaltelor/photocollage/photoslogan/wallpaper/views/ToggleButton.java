/*
 * A two-state switch whose only state is the on field, which onDraw reads on every draw. A click
 * flips the field, redraws and notifies the listener. setToggleOff sets the field off and redraws
 * without calling the listener, so callers can reset the switch without a callback.
 */
package com.jaltelor.photocollage.photoslogan.wallpaper.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn as a track with a knob; a click flips it and tells the listener.
 */
public class ToggleButton extends View {

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean on;
    private OnToggleChanged listener;

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registering a click listener also makes the view clickable. A caller's later
        // setOnClickListener would replace this toggling.
        setOnClickListener(view -> toggle());
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    public void setToggleOff() {
        on = false;
        invalidate();
    }

    private void toggle() {
        on = !on;
        invalidate();
        if (listener != null) {
            listener.onToggle(on);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track's corner radius is half the height. For a 100 × 40 view the radius is 20, so
        // the knob has radius 16 and its centre sits at x = 20 when off and x = 80 when on.
        float radius = getHeight() / 2f;
        paint.setColor(on ? Color.parseColor("#4CAF50") : Color.GRAY);
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(on ? getWidth() - radius : radius, radius, radius * 0.8f, paint);
    }
}
