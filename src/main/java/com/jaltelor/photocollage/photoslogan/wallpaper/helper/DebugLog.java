/*
 * Logcat helpers that write at info level under one fixed tag, gated by the private enabled flag.
 * The flag starts false and nothing here changes it, so both methods do nothing unless its
 * initializer is edited.
 */
package com.jaltelor.photocollage.photoslogan.wallpaper.helper;

import android.util.Log;
import android.view.View.MeasureSpec;

public class DebugLog {

    private static boolean enabled = false;

    public static void logMessage(String message) {
        if(enabled)
            Log.i("ColorSeekBarLib", message);
    }

    /**
     * Matches only bare mode constants. A full spec also packs a size, such as EXACTLY with size
     * 100, so it fails every case and is printed as its decimal value.
     */
    public static void logMeasureSpec(int measureSpec) {
        if(enabled)
            switch(measureSpec) {
                case MeasureSpec.AT_MOST:
                    Log.i("ColorSeekBarLib", "AT_MOST");
                    break;
                case MeasureSpec.EXACTLY:
                    Log.i("ColorSeekBarLib", "EXACTLY");
                    break;
                case MeasureSpec.UNSPECIFIED:
                    Log.i("ColorSeekBarLib", "UNSPECIFIED");
                    break;
                default:
                    Log.i("ColorSeekBarLib", String.valueOf(measureSpec));
            }
    }
}
