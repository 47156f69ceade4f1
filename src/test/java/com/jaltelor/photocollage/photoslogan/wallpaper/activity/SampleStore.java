package com.jaltelor.photocollage.photoslogan.wallpaper.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.artificialapps.photofactory.stickerfactory.R;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.gson.Gson;
import com.jaltelor.photocollage.photoslogan.wallpaper.helper.DataHolder;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.model.ServerData;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

/** Test helpers of the store and wallpaper screens. */
class SampleStore {

    /** Fills DataHolder as the splash screen does after reading the sample store_data.json. */
    static void load() throws IOException {
        // A relative path, resolved against the test's working directory.
        String json = new String(Files.readAllBytes(Paths.get("stubs/server/data/appdata/profilepic/store_data.json")),
                StandardCharsets.UTF_8);
        DataHolder.serverData = new Gson().fromJson(json, ServerData.class);
        // Each section gets its own field, so a test can null one section and keep the others.
        DataHolder.sloganData = DataHolder.serverData.getSlogans();
        DataHolder.wallpaperData = DataHolder.serverData.getWallpapers();
        DataHolder.stickerData = DataHolder.serverData.getStickers();
        DataHolder.frameData = DataHolder.serverData.getFrames();
        DataHolder.languageSloganData = DataHolder.serverData.getLanguageSlogans();
    }

    /** Runs the posted work, including the Audience Network's delayed onError. */
    static void idle() {
        // Only runs work due within one second; anything posted with a longer delay stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** Whether a visible view under root shows the text. */
    static boolean shows(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Matches a case-insensitive substring, and ViewGroup skips children that are not VISIBLE.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /**
     * Taps a locked category's button twice: offline, the unlock dialog's video closes it with the
     * no-internet notice and opens nothing; online, a video that fills rewards. Returns the dialog.
     */
    static Dialog unlockByReward(Activity activity, View button) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the online round can restore it; null below means offline.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Clears earlier intents so the assertNull below sees only this tap.
        shadowOf(activity).clearNextStartedActivities();
        button.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnFree).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(shows(activity.getWindow().getDecorView(), "No internet connection"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(cm).setActiveNetworkInfo(network);
        button.performClick();
        dialog = ShadowDialog.getLatestDialog();
        // Reset in finally so later tests start without fill even if the tap throws.
        RewardedVideoAd.setFill(true);
        try {
            dialog.findViewById(R.id.txtCatName).performClick();
            idle();
        } finally {
            RewardedVideoAd.setFill(false);
        }
        assertFalse(dialog.isShowing());
        return dialog;
    }
}
