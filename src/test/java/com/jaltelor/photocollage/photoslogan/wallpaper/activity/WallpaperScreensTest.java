/*
 * Robolectric tests of the wallpaper screens: the category grid, one category's image grid, and
 * the pager that saves, sets and shares an image. Each test reloads the SampleStore data and
 * launches a screen through launch, which idles after setup. The tests then check the intents the
 * screen starts, its toasts and its dialogs. Images come from the ContentServerProcess class rule,
 * and the pager tests poll with sleep plus idle because the download finishes outside the main
 * looper before its result is posted back.
 */
package com.jaltelor.photocollage.photoslogan.wallpaper.activity;

import static com.jaltelor.photocollage.photoslogan.wallpaper.activity.SampleStore.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.artificialapps.photofactory.stickerfactory.R;
import com.jaltelor.photocollage.ContentServerProcess;
import com.jaltelor.photocollage.photoslogan.wallpaper.adsconfig.AppConstants;
import com.jaltelor.photocollage.photoslogan.wallpaper.helper.DataHolder;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class WallpaperScreensTest {

    /**
     * One content server serves the images for every test in the class.
     */
    @ClassRule
    public static final ContentServerProcess server = new ContentServerProcess();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        SampleStore.load();
    }

    /**
     * Runs the full setup from create to resume and then idles, so posted layout and adapter work
     * is done before views are read.
     */
    private static <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Reads the text of a view inside a row by id; Buttons qualify because they are TextViews.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void categoryGridOpensUnlockedCategoriesAndUnlocksLockedOnesByReward() {
        // Only Nature is marked unlocked, so City, the second category, stays locked and shows
        // Free.
        app.getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE).edit().putBoolean("Nature", true).commit();
        WallpaperCategoryActivity activity = launch(WallpaperCategoryActivity.class,
                new Intent(app, WallpaperCategoryActivity.class));
        RecyclerView grid = activity.findViewById(R.id.storeRecyclerView);
        assertEquals(3, grid.getAdapter().getItemCount());
        View nature = grid.getChildAt(0);
        View city = grid.getChildAt(1);
        assertEquals("Nature", text(nature, R.id.catName));
        // catSize shows the image count followed by a space, here 2 for the sample Nature
        // category.
        assertEquals("2 ", text(nature, R.id.catSize));
        assertEquals("Use", text(nature, R.id.btnUse));
        assertEquals("Free", text(city, R.id.btnUse));
        // The AdMob banner failed over to one Facebook banner, which is not retried.
        idle();
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.adView)).getChildCount());

        // An unlocked row opens the category screen directly and passes its grid index as
        // wallpaperCat.
        nature.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(DailyWallpaperActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(0, opened.getIntExtra("wallpaperCat", -1));

        // The reward dialog names the category it unlocks; after the reward the City screen opens
        // with index 1, the flag is saved, and the row rebinds to read Use.
        Dialog dialog = SampleStore.unlockByReward(activity, city.findViewById(R.id.btnUse));
        assertEquals("City Wallpapers", ((TextView) dialog.findViewById(R.id.txtCatName)).getText().toString());
        opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, opened.getIntExtra("wallpaperCat", -1));
        assertTrue(app.getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE).getBoolean("City", false));
        assertEquals("Use", text(grid.getChildAt(1), R.id.btnUse));
    }

    @Test
    public void noWallpaperDataShowsTheNotice() {
        // Clearing the shared wallpaper data before launch makes the screen show a notice dialog
        // instead of a grid.
        DataHolder.wallpaperData = null;
        launch(WallpaperCategoryActivity.class, new Intent(app, WallpaperCategoryActivity.class));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Wallpapers not available right now, please try again later.", message.getText().toString());
    }

    @Test
    public void categoryScreenListsItsImagesAndOpensThePager() {
        DailyWallpaperActivity activity = launch(DailyWallpaperActivity.class,
                new Intent(app, DailyWallpaperActivity.class).putExtra("wallpaperCat", 1));
        // wallpaperCat 1 is City in the sample data; its image grid is the container's first
        // child.
        assertEquals("City", activity.getSupportActionBar().getTitle());
        RecyclerView grid = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
        assertEquals(2, grid.getChildCount());
        // Clicking the second image passes both the category position and the image position on to
        // the pager screen.
        grid.getChildAt(1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnlineWallpaperActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("catPosition", -1));
        assertEquals(1, opened.getIntExtra("imagePosition", -1));
    }

    /**
     * Returns the first view in the window whose text matches the label; found.get(0) throws if
     * nothing matches.
     */
    private static View button(Activity activity, String label) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** Waits for the download task started by the click to hand on its result. */
    private static Intent startedAfter(OnlineWallpaperActivity activity, View button) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about five seconds in all, draining the main looper each
        // time until a started activity appears.
        button.performClick();
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(50);
            idle();
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(started);
        // The screen's own intent travels inside the started one under EXTRA_INTENT, and that
        // inner intent is returned.
        return started.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void failedDownloadSavesNothingAndSaysSo() throws Exception {
        // Points image 1 of category 0 at a path the server does not have, so the save download
        // fails.
        DataHolder.wallpaperData.getWallpapers().get(0).getImages().set(1, "store/nature/missing.png");
        OnlineWallpaperActivity activity = launch(OnlineWallpaperActivity.class,
                new Intent(app, OnlineWallpaperActivity.class).putExtra("catPosition", 0).putExtra("imagePosition", 1));
        activity.findViewById(R.id.llSave).performClick();
        String error = app.getString(R.string.generic_error_message);
        // The same five-second poll, which stops early once the generic error toast appears.
        for (int i = 0; i < 100 && !error.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        // An empty insert list shows that nothing was registered in MediaStore as saved.
        assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void pagerSavesSetsAndSharesTheCurrentImage() throws Exception {
        OnlineWallpaperActivity activity = launch(OnlineWallpaperActivity.class,
                new Intent(app, OnlineWallpaperActivity.class).putExtra("catPosition", 0).putExtra("imagePosition", 1));
        ViewPager pager = activity.findViewById(R.id.pager);
        // Category 0 has two images, and the pager opens on the imagePosition of 1.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.adView)).getChildCount());

        activity.findViewById(R.id.llSave).performClick();
        for (int i = 0; i < 100 && !"Image Saved".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals("Image Saved", ShadowToast.getTextOfLatestToast());
        // The first insert's DATA column holds the saved file's path; its bytes must match the
        // server's source file, and its parent folder name is checked too.
        String saved = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues()
                .getAsString(MediaStore.Images.Media.DATA);
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/store/nature/2.png")),
                Files.readAllBytes(Paths.get(saved)));
        assertEquals("Photo Factory", new File(saved).getParentFile().getName());

        // Set hands on an ATTACH_DATA intent that points at a non-empty downloaded file.
        Intent set = startedAfter(activity, button(activity, "Set"));
        assertEquals(Intent.ACTION_ATTACH_DATA, set.getAction());
        assertTrue(new File(set.getData().getPath()).length() > 0);
        // The share button targets a single app package and streams a non-empty file.
        Intent share = startedAfter(activity, button(activity, "WhatsApp"));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the save click reports it at once, without waiting for a
        // download.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.findViewById(R.id.llSave).performClick();
        assertEquals("Please Connect Internet", ShadowToast.getTextOfLatestToast());
    }
}
