/*
 * Single-method callback passing an integer index; extends the Callback base.
 */
package com.jaltelor.photocollage.photoslogan.wallpaper.listener;

public interface WallpaperCallback extends Callback {
    void onIndex(int index);
}
