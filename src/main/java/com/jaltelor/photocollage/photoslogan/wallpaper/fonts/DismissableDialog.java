/*
 * Fragment that fills a three-column grid with the device's photos from MediaStore and reports a
 * tap through ItemSelectionListener. It reads the photos once, when the view is built, and keeps
 * them in a list that the click handler indexes by grid position. The listener must be set before
 * the grid is tapped or dismiss is called.
 */
package com.jaltelor.photocollage.photoslogan.wallpaper.fonts;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.jaltelor.photocollage.allmodules.gallerylib.GalleryAdapter;
import com.jaltelor.photocollage.allmodules.gallerylib.GalleryPhoto;

import java.util.ArrayList;
import java.util.List;

/**
 * The gallery photo picker: a grid of the MediaStore photos, newest first. A tap reports the
 * photo's media id and grid position to the listener.
 */
public class DismissableDialog extends Fragment {

    /**
     * Set by setItemSelectionListener; taps and dismiss call it directly.
     */
    private ItemSelectionListener listener;

    public void setItemSelectionListener(ItemSelectionListener listener) {
        this.listener = listener;
    }

    public void dismiss() {
        listener.onDismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final List<GalleryPhoto> photos = new ArrayList<>();
        // Only the id and orientation columns are read, and DATE_ADDED DESC puts the latest photos
        // first.
        Cursor cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.ORIENTATION},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the grid empty; the cursor is closed once all rows are read.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // photos.size() before the add equals the new photo's index, so the first photo
                // gets 0.
                photos.add(new GalleryPhoto(getContext(), "", photos.size(), false, cursor.getLong(0), cursor.getInt(1)));
            }
            cursor.close();
        }
        GridView gridView = new GridView(getContext());
        gridView.setNumColumns(3);
        gridView.setBackgroundColor(Color.WHITE);
        gridView.setAdapter(new GalleryAdapter(getContext(), photos, gridView));
        gridView.setOnItemClickListener((parent, view, position, id) ->
                listener.onSelected(photos.get(position).id, position, true, true));
        return gridView;
    }

    public interface ItemSelectionListener {
        void onSelected(long id, int position, boolean selected, boolean done);

        void onSelectedArray(long[] ids, int[] positions, boolean selected, boolean done);

        void onDismiss();
    }
}
