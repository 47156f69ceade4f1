/*
 * Callback reporting completion, an integer index, or a string name.
 */
package com.jaltelor.photocollage.photoslogan.wallpaper.listener;

public interface SloganCallback extends Callback {
    void onDone();

    void onIndex(int index);

    void onName(String name);
}
