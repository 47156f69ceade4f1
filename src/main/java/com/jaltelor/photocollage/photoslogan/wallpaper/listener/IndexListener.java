package com.jaltelor.photocollage.photoslogan.wallpaper.listener;

/**
 * Callback that reports only a position.
 */
public interface IndexListener extends Callback {
    void onIndex(int index);
}
