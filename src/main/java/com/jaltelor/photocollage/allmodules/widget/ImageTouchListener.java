/*
 * Edits the view's translation, scale and rotation properties directly, each behind its own flag.
 * One finger moves the view by raw screen deltas. With two fingers, the distance and angle between
 * the first two pointers are compared with those of the previous event.
 */
package com.jaltelor.photocollage.allmodules.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.jaltelor.photocollage.photoslogan.wallpaper.activity.SloganActivity;

/**
 * Moves the touched view with one finger and scales and rotates it with two. With
 * clearSelection set, a touch also clears the editor's sticker selection and slogan controls
 * (guess: the flags are passed unnamed).
 */
public class ImageTouchListener implements View.OnTouchListener {

    private final boolean move, scale, rotate, clearSelection;
    private final Activity activity;
    /**
     * Values from the previous event; lastX is NaN when there is no one-finger baseline.
     */
    private float lastX, lastY, lastDistance, lastAngle;

    public ImageTouchListener(boolean move, boolean scale, boolean rotate, Activity activity, boolean clearSelection) {
        this.move = move;
        this.scale = scale;
        this.rotate = rotate;
        this.activity = activity;
        this.clearSelection = clearSelection;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && clearSelection && activity instanceof SloganActivity) {
            ((SloganActivity) activity).clearSelection();
        }
        if (event.getPointerCount() == 1) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE && move && !Float.isNaN(lastX)) {
                // Raw coordinates are used because view-relative ones shift as the view itself
                // moves under the finger.
                view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
            }
            // Stored on every one-finger event, the down included, so the first move has a
            // baseline.
            lastX = event.getRawX();
            lastY = event.getRawY();
            return true;
        }
        float dx = event.getX(1) - event.getX(0), dy = event.getY(1) - event.getY(0);
        float distance = (float) Math.hypot(dx, dy);
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (scale && lastDistance > 0) {
                // Scale grows by the ratio of distances: fingers going from 200 px to 220 px apart
                // multiply it by 1.1.
                view.setScaleX(view.getScaleX() * distance / lastDistance);
                view.setScaleY(view.getScaleY() * distance / lastDistance);
            }
            if (rotate) {
                view.setRotation(view.getRotation() + angle - lastAngle);
            }
        }
        // These are also stored on the second finger's down, so the first two-finger move compares
        // against the start of the pinch.
        lastDistance = distance;
        lastAngle = angle;
        lastX = Float.NaN; // the finger left after a pinch starts a new drag
        return true;
    }
}
