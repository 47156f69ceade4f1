/*
 * Shared setup for editor tests under Robolectric. Before each test it registers MediaRows as the
 * media provider, loads the sample store and polls until AssetLoader has frames. After each test
 * it nulls DataHolder's static data. start writes a bundled PNG into that provider and opens
 * SloganActivity with the picker's extras. The other helpers find and click views, tap grid rows
 * or send touches, and most of them call idle() before returning so callers assert afterwards.
 */
package com.jaltelor.photocollage.photoslogan.wallpaper.activity;

import static com.jaltelor.photocollage.photoslogan.wallpaper.activity.SampleStore.idle;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.artificialapps.photofactory.stickerfactory.R;
import com.jaltelor.photocollage.photoslogan.wallpaper.helper.DataHolder;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.model.AssetLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The editor as the photo picker opens it: a gallery photo, the store data and the local assets. */
@RunWith(RobolectricTestRunner.class)
public abstract class EditorTestBase {

    /**
     * Set by start. view, click, picker and pickerPage read it, so start must run first in a test.
     */
    protected SloganActivity activity;

    @Before
    public void loadData() throws Exception {
        // MediaRows answers for MediaStore.AUTHORITY, so the inserts and opens in galleryPhoto
        // reach it.
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        SampleStore.load();
        // The test continues once frameList has at least one entry, or waitFor fails it after 20
        // seconds.
        waitFor(() -> !AssetLoader.frameList.isEmpty());
    }

    @After
    public void clearData() {
        // These fields are static and outlive one test in the same JVM, so each is set back to
        // null to stop data leaking into the next test.
        DataHolder.serverData = null;
        DataHolder.wallpaperData = null;
        DataHolder.stickerData = null;
        DataHolder.sloganData = null;
        DataHolder.frameData = null;
        DataHolder.languageSloganData = null;
        DataHolder.fontData = null;
    }

    /**
     * The gallery as this app (target SDK 28) finds it on a device: a row keeps the file path it
     * is given (_data, which Robolectric's own media provider refuses) or gets a new file, and
     * opens that file.
     */
    public static class MediaRows extends ContentProvider {
        /**
         * Row ids are 1-based: row n's file is at index n-1. The list lives only as long as this
         * provider instance.
         */
        private final List<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            String path = values.getAsString(MediaStore.Images.Media.DATA);
            // A row whose values have no _data path gets a file in the cache directory named by
            // DISPLAY_NAME. Two inserts with the same name share one file: with name "photo.png",
            // the first insert returns id 1 and the file cacheDir/photo.png.
            files.add(path != null ? new File(path) : new File(getContext().getCacheDir(), values.getAsString(MediaStore.Images.Media.DISPLAY_NAME)));
            return ContentUris.withAppendedId(uri, files.size());
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // For the URI .../2, parseId gives 2 and the file at index 1 is opened in the mode
            // parsed from the string, such as "w" for writing.
            return ParcelFileDescriptor.open(files.get((int) ContentUris.parseId(uri) - 1), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports image/png, whatever file it holds.
            return "image/png";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Rows can't be queried, updated or deleted: query gives no cursor, and update and
            // delete report zero rows.
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** A MediaStore row with a PNG, as the gallery holds it. */
    protected static Uri galleryPhoto(String name, String asset) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            // The asset path is resolved from the working directory, so tests must run from the
            // module directory. The bytes go into the file that openFile opens for writing.
            out.write(Files.readAllBytes(Paths.get("src/main/assets", asset)));
        }
        return uri;
    }

    /** Opens the editor with the extras that the photo picker sends. */
    protected SloganActivity start(boolean selected, int catType, int catPos) throws Exception {
        // Each call inserts a new gallery row for the editor's resultUri, and
        // isHomeResourceSelected, cat_type and cat_pos are passed as given.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SloganActivity.class)
                .putExtra("resultUri", galleryPhoto("photo.png", "frame/Simple/images/1.png")).putExtra("isHomeResourceSelected", selected)
                .putExtra("cat_type", catType).putExtra("cat_pos", catPos);
        activity = Robolectric.buildActivity(SloganActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Checks the condition, then calls idle() and sleeps 50 ms between checks. If it is still
        // false after 20 seconds, the assertion fails with "timed out".
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            idle();
            Thread.sleep(50);
        }
    }

    protected <T extends View> T view(int id) {
        // T is inferred at the call site, so a view of another type throws ClassCastException
        // there.
        return activity.findViewById(id);
    }

    protected void click(int id) {
        view(id).performClick();
        idle();
    }

    /** The pages of the open picker (a StickerTabFragment in source_fragment). */
    protected ViewPager picker() {
        // Needs a fragment with a created view in source_fragment, that is, a picker that is open.
        return activity.getSupportFragmentManager().findFragmentById(R.id.source_fragment).getView().findViewById(R.id.viewpager);
    }

    /** The grid of the picker's page, after showing that page. */
    protected RecyclerView pickerPage(int page) {
        ViewPager pager = picker();
        // Passing false jumps straight to the page with no smooth scroll, so idle() can settle it
        // before the grid is looked up.
        pager.setCurrentItem(page, false);
        idle();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.stickerRecyclerView);
    }

    protected static void tapItem(RecyclerView grid, int position) {
        // Only a position whose view holder is bound can be tapped.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** A finger that goes down and up at (x, y) of the view, at the given time. */
    protected static void tap(View view, float x, float y, long time) {
        // Both events share the down time and point, and ACTION_UP comes 50 ms later, which makes
        // a short tap rather than a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    protected static long now() {
        // uptimeMillis is the clock that MotionEvent times use, so tap times taken from now() line
        // up with the events the views receive.
        return SystemClock.uptimeMillis();
    }
}
