/*
 * Loads the MediaStore mini thumbnail for an image id and turns it upright by the given
 * orientation in degrees. loadThumbnail fetches the bitmap and asks rotateBitmap for a rotated
 * copy. When a separate copy comes back, the original is recycled so only one bitmap survives.
 */
package com.jaltelor.photocollage.allmodules.gallerylib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.provider.MediaStore;

public class ThumbnailLoader {

    private static final String TAG = "b";

    public static Bitmap loadThumbnail(Context context, long id, int orientation) {
        Bitmap bitmap = null;
        if (context == null) {
            return null;
        }

        try {
            // Any exception counts as "no thumbnail" and leads to null below.
            bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), id, MediaStore.Images.Thumbnails.MINI_KIND, null);
        } catch (Exception ex) {
        }

        if (bitmap == null) {
            return null;
        }

        // Null means no rotation, so the original is returned; the same object is returned without
        // recycling it; a new bitmap replaces the original, which is recycled.
        Bitmap rotated = rotateBitmap(bitmap, orientation);
        if (rotated == null) {
            return bitmap;
        } else if (rotated == bitmap) {
            return rotated;
        } else {
            bitmap.recycle();
            return rotated;
        }
    }

    private static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        Bitmap rotated;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();

        // Only 90, 180 and 270 rotate; any other non-zero value leaves the identity matrix, for
        // example 45.
        if (orientation == 90) {
            // rotate the canvas on center
            matrix.postRotate(90);

        } else if (orientation == 180) {
            // rotate the canvas on center
            matrix.postRotate(180);

        } else if (orientation == 270) {
            // rotate the canvas on center
            matrix.postRotate(270);
        }

        // Zero skips the copy entirely and gives null, which tells loadThumbnail to keep the
        // original.
        if (orientation == 0) {
            rotated = null;
        } else {
            // A 90-degree turn of a 512x384 thumbnail gives 384x512. With an identity matrix,
            // createBitmap can return the source itself, which is why loadThumbnail checks for
            // that before recycling.
            rotated = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        }
        return rotated;
    }

}
