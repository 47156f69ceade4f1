/*
 * Tests the category store as it is opened for a result, with resultCode 200 and cat_type 3, which
 * gives a grid of three categories. An unlocked category finishes the store at once with its
 * position as cat_pos. A locked one returns nothing until its free-unlock dialog is confirmed
 * while a rewarded video has fill. That unlock also sets a shared preference flag.
 */
package com.jaltelor.photocollage.photoslogan.wallpaper.activity;

import static com.jaltelor.photocollage.photoslogan.wallpaper.activity.SampleStore.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.artificialapps.photofactory.stickerfactory.R;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.jaltelor.photocollage.photoslogan.wallpaper.adsconfig.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The category picker as the editor's store button opens it, for a result. */
public class DataStoreActivityTest extends EditorTestBase {

    /**
     * Assigned by openStore; each test reads its result code, result intent and finishing state
     * through it.
     */
    private DataStoreActivity store;

    private RecyclerView openStore() {
        // The store must give back the resultCode it was opened with, 200, which
        // unlockedCategoryReturnsItsPosition checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DataStoreActivity.class).putExtra("resultCode", 200).putExtra("cat_type", 3);
        store = Robolectric.buildActivity(DataStoreActivity.class, intent).setup().get();
        idle();
        return store.findViewById(R.id.storeRecyclerView);
    }

    @Test
    public void unlockedCategoryReturnsItsPosition() {
        // The "Friends" flag is written with commit, a synchronous write, before the store is
        // opened, so the row at position 1 is bound with a "Use" button.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE).edit().putBoolean("Friends", true).commit();
        RecyclerView grid = openStore();
        assertEquals(3, grid.getAdapter().getItemCount());
        TextView use = grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btnUse);
        assertEquals("Use", use.getText().toString());

        tapItem(grid, 1);
        assertTrue(store.isFinishing());
        assertEquals(200, shadowOf(store).getResultCode());
        // The default of -1 lets a missing cat_pos fail the assertion instead of passing as 0.
        assertEquals(1, shadowOf(store).getResultIntent().getIntExtra("cat_pos", -1));
    }

    @Test
    public void lockedCategoryReturnsOnlyAfterTheRewardedVideo() {
        RecyclerView grid = openStore();
        assertEquals("the AdMob and the Facebook banner, no retries", 2, ((ViewGroup) store.findViewById(R.id.adView)).getChildCount());
        tapItem(grid, 2);
        // The first try at the free unlock runs with fill off, so the store must stay open.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnFree).performClick();
        idle();
        assertFalse("no video, nothing returned", store.isFinishing());

        // Fill is a static switch, so the finally block turns it off again even if a step throws,
        // and later tests start without a video.
        RewardedVideoAd.setFill(true);
        try {
            tapItem(grid, 2);
            ShadowDialog.getLatestDialog().findViewById(R.id.btnFree).performClick();
            idle();
        } finally {
            RewardedVideoAd.setFill(false);
        }
        // A successful unlock stores "Dreams" as true and returns position 2 as cat_pos.
        assertTrue(store.getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE).getBoolean("Dreams", false));
        assertEquals(2, shadowOf(store).getResultIntent().getIntExtra("cat_pos", -1));
        assertTrue(store.isFinishing());
    }
}
