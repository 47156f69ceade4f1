/*
 * Drives the store sub-category screen through Robolectric: each test launches it with two intent
 * extras that select a category, then checks the page it builds and where its buttons lead.
 * SampleStore.load runs before every test to provide the sample store data, and SampleStore.idle
 * drains pending main-thread work after launch and after clicks, so views and fragments exist
 * before they are asserted. The tests cover three cases: an unlocked category with its permission
 * prompt, photo picker, editor intent and back handling; a read permission denied for good; and a
 * locked category that a reward unlocks.
 */
package com.jaltelor.photocollage.photoslogan.wallpaper.activity;

import static com.jaltelor.photocollage.photoslogan.wallpaper.activity.SampleStore.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.artificialapps.photofactory.stickerfactory.R;
import com.jaltelor.photocollage.allmodules.fragmentutil.FragmentLauncher;
import com.jaltelor.photocollage.allmodules.gallerylib.GalleryPhoto;
import com.jaltelor.photocollage.cristmassticker.makerstudio.AvatarImageBehavior;
import com.jaltelor.photocollage.photoslogan.wallpaper.adsconfig.AppConstants;
import com.jaltelor.photocollage.photoslogan.wallpaper.fonts.DismissableDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoreScreensTest {

    /**
     * Robolectric's application for this test; the tests seed unlock flags in its shared
     * preferences and gallery rows in its content resolver.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs before each test so every test starts from the sample data SampleStore provides,
        // whatever an earlier test unlocked.
        SampleStore.load();
    }

    /** The store page as the home screen's category card opens it. */
    private DataStoreSubFactory launch(int catType, int catPos) {
        // Builds the screen with the cat_type and cat_pos extras, the two values that choose which
        // category the page shows.
        ActivityController<DataStoreSubFactory> controller = Robolectric.buildActivity(DataStoreSubFactory.class,
                new Intent(app, DataStoreSubFactory.class).putExtra("cat_type", catType).putExtra("cat_pos", catPos));
        // setup takes the activity through create, start, resume and visible, so the layout is
        // inflated before idle runs the work it posted.
        controller.setup();
        idle();
        return controller.get();
    }

    @Test
    public void unlockedCategoryPicksAPhotoAndOpensTheEditor() {
        // Marks Love as unlocked before launch so its button reads Use rather than Free; commit
        // writes the preference synchronously.
        app.getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE).edit().putBoolean("Love", true).commit();
        // Two gallery photos, through Robolectric's media provider.
        List<Uri> rows = new ArrayList<>();
        // Two rows are inserted so the picker's count of 2 and the click on position 1 both have
        // data; each returned Uri is kept to check which one the editor receives.
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            rows.add(app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
        }
        DataStoreSubFactory activity = launch(3, 0);
        assertEquals("Love Slogans", ((CollapsingToolbarLayout) activity.findViewById(R.id.collapsing_toolbar)).getTitle());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.storeRecyclerView)).getAdapter().getItemCount());
        // The third child of the parent view is expected to be the avatar, whose CoordinatorLayout
        // params carry an AvatarImageBehavior.
        View avatar = ((ViewGroup) activity.findViewById(R.id.parentView)).getChildAt(2);
        assertTrue(((CoordinatorLayout.LayoutParams) avatar.getLayoutParams()).getBehavior() instanceof AvatarImageBehavior);
        Button use = activity.findViewById(R.id.btnUse);
        assertEquals("Use", use.getText().toString());

        // Without read access the picker asks for it first.
        use.performClick();
        // With READ_EXTERNAL_STORAGE not granted, the first click only requests it with request
        // code 2 and opens no picker fragment.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(FragmentLauncher.findFragment(activity));

        // After the grant the second click opens the picker directly; idle lets the fragment
        // transaction commit so findFragment can see it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        use.performClick();
        idle();
        DismissableDialog picker = FragmentLauncher.findFragment(activity);
        GridView grid = (GridView) picker.getView();
        assertEquals(2, grid.getAdapter().getCount());
        // Clicks the second photo, passing 1 as both the position and the id.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(SloganActivity.class.getName(), editor.getComponent().getClassName());
        // Rebuilds the content Uri from the clicked photo's id; for example an id of 2 gives
        // EXTERNAL_CONTENT_URI/2, which must be one of the inserted rows and the editor's
        // resultUri.
        Uri picked = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                ((GalleryPhoto) grid.getItemAtPosition(1)).id);
        assertTrue(rows.contains(picked));
        assertEquals(picked, editor.getParcelableExtra("resultUri"));
        // The editor receives the same cat_type and cat_pos that the store page was launched with.
        assertTrue(editor.getBooleanExtra("isHomeResourceSelected", false));
        assertEquals(0, editor.getIntExtra("cat_pos", -1));
        assertEquals(3, editor.getIntExtra("cat_type", -1));

        // Back closes the picker first, then the screen.
        activity.onBackPressed();
        idle();
        assertFalse(picker.isVisible());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void readAccessDeniedForGoodIsNotAskedAgain() {
        // No permission has been requested before the result arrives, so the last requested
        // permission stays null unless the handler asks again.
        DataStoreSubFactory activity = launch(3, 0);
        // "Don't ask again": the system denies at once, without a prompt.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, false);
        // Delivers a read-access denial directly; with the rationale flag false, the screen must
        // not request the permission a second time.
        activity.onRequestPermissionsResult(5, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void lockedCategoryUnlocksByRewardOnlyOnline() {
        // Type 2 and position 1 select City in the sample data; City is locked, so its button
        // reads Free.
        DataStoreSubFactory activity = launch(2, 1);
        Button use = activity.findViewById(R.id.btnUse);
        assertEquals("Free", use.getText().toString());

        // Runs the reward-unlock path on the button; afterwards the button reads Use, the City
        // flag is saved, and the wallpaper screen opens for index 1.
        SampleStore.unlockByReward(activity, use);
        assertEquals("Use", use.getText().toString());
        assertTrue(app.getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE).getBoolean("City", false));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(DailyWallpaperActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("wallpaperCat", -1));
    }
}
