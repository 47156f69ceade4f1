/*
 * Serves as its own touch listener and keeps the last raw finger position between events. Each
 * move adds just the change since the previous event to its translation. Every event, the down
 * included, is also handed to the OperationListener when one is set.
 */
package com.jaltelor.photocollage.allmodules.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.view.MotionEvent;
import android.view.View;

import com.jaltelor.photocollage.allmodules.widget.listener.OperationListener;

/**
 * A text label that the finger drags over its parent. A touch brings it to the front and tells
 * the listener; its controls (a light frame) show while it is selected.
 */
public class TextStickerView extends AppCompatTextView implements View.OnTouchListener {

    private OperationListener operationListener;
    private float lastX, lastY;

    public TextStickerView(Context context) {
        super(context);
        setOnTouchListener(this);
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setControlItemsHidden(boolean hidden) {
        // Translucent white marks the selected state, and hiding the controls makes the background
        // transparent.
        setBackgroundColor(hidden ? Color.TRANSPARENT : 0x55FFFFFF);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View view, MotionEvent event) {
        // On a down the listener hears onSelected first, then the view is raised and framed, then
        // onBringToFront is called.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (operationListener != null) {
                operationListener.onSelected(this);
            }
            bringToFront();
            setControlItemsHidden(false);
            if (operationListener != null) {
                operationListener.onBringToFront(this);
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            setTranslationX(getTranslationX() + event.getRawX() - lastX);
            setTranslationY(getTranslationY() + event.getRawY() - lastY);
        }
        // Saved on every event, so the first move measures from the down.
        lastX = event.getRawX();
        lastY = event.getRawY();
        if (operationListener != null) {
            // Forwarded after this view has handled the event; returning true keeps the whole
            // gesture here.
            operationListener.onTouched(event);
        }
        return true;
    }
}
