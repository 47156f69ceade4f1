package com.jaltelor.photocollage.photoslogan.wallpaper.listener;

/** Common base type of the listener interfaces in this package. */
public interface Callback {
}
