/*
 * One gallery entry: its path, display index, selection state, MediaStore id and orientation.
 * loadBitmap passes the stored context, id and orientation to ThumbnailLoader, and GalleryAdapter
 * calls it from its background thumbnail task.
 */
package com.jaltelor.photocollage.allmodules.gallerylib;

import android.content.Context;
import android.graphics.Bitmap;

public class GalleryPhoto {
    /**
     * Package-private; GalleryAdapter formats it into the count label.
     */
    int index;
    /**
     * Public so selection code can set it; GalleryAdapter shows it as a badge on entries without a
     * path when it is above zero.
     */
    public int selectedCount = 0;
    private Context context;
    public long id;
    private String path;
    private int orientation;
    private boolean selected;

    public GalleryPhoto(Context context, String path, int index, boolean selected, long id, int orientation) {
        this.path = path;
        this.selected = selected;
        this.index = index;
        this.context = context;
        this.id = id;
        this.orientation = orientation;
    }

    String getPath() {
        return path;
    }

    public Bitmap loadBitmap() {
        return ThumbnailLoader.loadThumbnail(context, id, orientation);
    }
}
