package com.jaltelor.photocollage.allmodules.widget.listener;

import android.view.MotionEvent;
import android.view.View;

/** What a TextStickerView tells its screen while it is touched. */
public interface OperationListener {
    /**
     * Receives the touch listener of the sticker view, not the view itself.
     */
    void onSelected(View.OnTouchListener onTouchListener);

    void onTouched(MotionEvent event);

    void onBringToFront(View.OnTouchListener onTouchListener);
}
