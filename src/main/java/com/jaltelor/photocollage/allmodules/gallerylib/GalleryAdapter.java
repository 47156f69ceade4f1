/*
 * Fills a GridView from a list of GalleryPhoto, reusing item views through a ViewHolder stored in
 * each view's tag. getView picks one of two layouts by path: entries with a path show a text
 * container with the path and a formatted index, and entries without a path hide it and show a
 * selection count badge instead. Thumbnails load off the main thread. Each ImageView gets an
 * AsyncDrawable placeholder that points to its ThumbnailTask, so a reused view can find and cancel
 * an older load, and a finished task sets its bitmap only if it is still the view's current task.
 */
package com.jaltelor.photocollage.allmodules.gallerylib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.artificialapps.photofactory.stickerfactory.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class GalleryAdapter extends BaseAdapter {
    public List<GalleryPhoto> photos;
    private LayoutInflater inflater;
    private GridView gridView;
    private Context context;
    private String photosLabel;

    public GalleryAdapter(Context context, List<GalleryPhoto> photos, GridView gridView) {
        this.photos = photos;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.gridView = gridView;
        this.context = context;
        // Read once as a format string for the photo's index.
        photosLabel = context.getString(R.string.gallery_photos);
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @SuppressLint({"NewApi", "InflateParams"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // New views get their child lookups cached in the tag once; reused views take the cached
        // holder, so both branches below must reset every visibility they may have changed.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grid_item, null);
            holder = new ViewHolder();
            holder.pathView = convertView.findViewById(R.id.textView_path);
            holder.countView = convertView.findViewById(R.id.textViewCount);
            holder.image = convertView.findViewById(R.id.imageView);
            holder.container = convertView.findViewById(R.id.grid_item_text_container);
            holder.selectedCountView = convertView.findViewById(R.id.textViewSelectedItemCount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String path = photos.get(position).getPath();
        // A null or empty path hides the text; the badge shows only for a positive selectedCount,
        // for example 3 shows "3" and 0 hides it, and INVISIBLE keeps the badge's space in the
        // layout.
        if (path == null || path.length() == 0) {
            if (holder.container.getVisibility() == View.VISIBLE) {
                holder.container.setVisibility(View.GONE);
            }
            if (photos.get(position).selectedCount > 0) {
                holder.selectedCountView.setText(photos.get(position).selectedCount + "");

                if (holder.selectedCountView.getVisibility() == View.INVISIBLE) {
                    holder.selectedCountView.setVisibility(View.VISIBLE);
                }
            } else {
                if (holder.selectedCountView.getVisibility() == View.VISIBLE) {
                    holder.selectedCountView.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            if (holder.container.getVisibility() == View.GONE) {
                holder.container.setVisibility(View.VISIBLE);
            }
            holder.pathView.setText(photos.get(position).getPath());
            // Fallback so String.format never gets a null pattern; "%d" prints the bare index, for
            // example 12.
            if (photosLabel == null) {
                photosLabel = "%d";
            }
            holder.countView.setText(String.format(photosLabel, photos.get(position).index));
            if (holder.selectedCountView.getVisibility() == View.VISIBLE) {
                holder.selectedCountView.setVisibility(View.INVISIBLE);
            }
        }
        // The position is used as the load id, so the duplicate check in cancelPreviousLoad
        // compares positions.
        loadImage(position, holder.image, photos.get(position));
        return convertView;
    }

    private void loadImage(long id, ImageView imageView, GalleryPhoto photo) {
        // Skips the load when the view's running task already serves this id. Once a bitmap is
        // set, the drawable is no longer an AsyncDrawable, so a later getView for the same
        // position loads again.
        if (cancelPreviousLoad(id, imageView)) {
            ThumbnailTask task = new ThumbnailTask(imageView, photo);
            // Show an empty drawable that tracks the task until the bitmap is loaded.
            // The placeholder holds only a weak reference to the task, so the view still finds the
            // task that owns it without keeping that task alive.
            imageView.setImageDrawable(new AsyncDrawable(context.getResources(), null, task));
            task.execute(id);
        }
    }

    private static boolean cancelPreviousLoad(long id, ImageView imageView) {
        ThumbnailTask task = getLoaderTask(imageView);
        if (task != null) {
            long oldId = task.loadedId;
            // A matching id keeps the running task. Because loadedId stays 0 until doInBackground
            // runs, 0 counts as "unknown", so position 0 is always reloaded. If a view moves from
            // position 5 to 9, then 5 != 9, and the old task is cancelled with interruption.
            if ((oldId != 0) && (oldId == id)) {
                return false;
            } else {
                task.cancel(true);
            }
        }
        return true;
    }

    /**
     * Gives null when the view is null, when it already shows a plain bitmap, or when the task has
     * been garbage collected.
     */
    private static ThumbnailTask getLoaderTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                AsyncDrawable loader = (AsyncDrawable) drawable;
                return loader.getTask();
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, matching the ids given to loadImage.
        return position;
    }

    static class ViewHolder {
        TextView pathView;
        TextView countView;
        ImageView image;
        View container;
        TextView selectedCountView;
    }

    static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<ThumbnailTask> taskRef;

        public AsyncDrawable(Resources res, Bitmap bitmap, ThumbnailTask task) {
            super(res, bitmap);
            taskRef = new WeakReference<ThumbnailTask>(task);
        }

        public ThumbnailTask getTask() {
            return taskRef.get();
        }
    }

    class ThumbnailTask extends AsyncTask<Long, Void, Bitmap> {
        /**
         * The task does not keep the view alive; the view may be gone by the time the bitmap
         * arrives.
         */
        private final WeakReference<ImageView> imageRef;
        private long loadedId = 0;
        private GalleryPhoto photo;

        ThumbnailTask(ImageView imageView, GalleryPhoto photo) {
            imageRef = new WeakReference<ImageView>(imageView);
            this.photo = photo;
        }

        // Load the thumbnail in a background thread.
        @Override
        protected Bitmap doInBackground(Long... params) {
            return decodeThumbnail(params);
        }

        protected Bitmap decodeThumbnail(Long... params) {
            // Stores the id so that cancelPreviousLoad can recognise a repeated request for the
            // same position.
            loadedId = params[0];
            return photo.loadBitmap();
        }

        // Once complete, see if ImageView is still around and set bitmap.
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showBitmap(bitmap);
        }

        protected void showBitmap(Bitmap bitmap) {
            // A cancelled task throws its result away.
            if (isCancelled()) {
                bitmap = null;
            }
            // Recycled bitmaps are never set, and a view that was collected or taken over by
            // another task gets nothing.
            if ((bitmap != null) && !bitmap.isRecycled()) {
                ImageView imageView = imageRef.get();
                ThumbnailTask bitmapTask = getLoaderTask(imageView);
                // Verify this task is still assigned to the imageView
                // in case the view is used for something else subsequently
                if (this == bitmapTask) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }
}
