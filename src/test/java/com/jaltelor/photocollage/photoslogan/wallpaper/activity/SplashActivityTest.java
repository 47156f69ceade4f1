/*
 * Robolectric tests of SplashActivity, backed by a ContentServerProcess shared by the class. When
 * online, the splash fetches store and ads data, fills DataHolder, caches both JSON responses
 * through FileHelper and starts HomeFactory. When offline, it reads those cached files instead.
 * clearData nulls the checked DataHolder fields before each test, so none of the asserted values
 * can come from an earlier test. runSplash idles the looper until the activity finishes or 20
 * seconds pass.
 */
package com.jaltelor.photocollage.photoslogan.wallpaper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.jaltelor.photocollage.ContentServerProcess;
import com.jaltelor.photocollage.photoslogan.wallpaper.helper.DataHolder;
import com.jaltelor.photocollage.photoslogan.wallpaper.helper.FileHelper;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @ClassRule
    public static final ContentServerProcess server = new ContentServerProcess();

    /**
     * Folder of the stub JSON files whose text the cached copies are compared against.
     */
    private static final String DATA = "stubs/server/data/appdata/profilepic/";

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void clearData() {
        DataHolder.serverData = null;
        DataHolder.stickerData = null;
        DataHolder.adsData = null;
    }

    /** Lets the splash screen run (network callbacks, the delayed step) until it finishes. */
    private static SplashActivity runSplash() throws InterruptedException {
        // Each pass moves the looper clock by 100 ms to run the delayed step, and sleeps 50 ms of
        // real time so that network callbacks can post.
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        long deadline = System.currentTimeMillis() + 20000;
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue("splash screen finished", activity.isFinishing());
        return activity;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void startFetchesAndCachesTheDataThenOpensHome() throws Exception {
        SplashActivity activity = runSplash();

        assertEquals("Hearts", DataHolder.stickerData.getNormalStickers().get(0).getCategoryName());
        assertEquals("City", DataHolder.wallpaperData.getWallpapers().get(1).getCategoryName());
        assertEquals(2, DataHolder.adsData.getBlinkAdsDetails().size());
        // The cached files are expected to match the stub text exactly.
        assertEquals(read(new File(DATA + "store_data.json")), read(FileHelper.getStoreDataFile(app)));
        assertEquals(read(new File(DATA + "blink_ads_data.json")), read(FileHelper.getAdsDataFile(app)));
        assertEquals(new ComponentName(app, HomeFactory.class),
                shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void offlineStartReadsTheCachedStoreData() throws Exception {
        // The network info exists but is DISCONNECTED, so the splash has to check the connection
        // state itself rather than just test for null.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.DISCONNECTED));
        // Renaming Hearts to Cached shows whether the category name came from the cache and not
        // from the server.
        String cached = read(new File(DATA + "store_data.json")).replace("Hearts", "Cached");
        FileHelper.writeStringToFile(FileHelper.getStoreDataFile(app), cached);
        FileHelper.writeStringToFile(FileHelper.getAdsDataFile(app), read(new File(DATA + "blink_ads_data.json")));

        SplashActivity activity = runSplash();

        assertEquals("Cached", DataHolder.stickerData.getNormalStickers().get(0).getCategoryName());
        // The ads data also comes from the cached file, which holds two home ads.
        assertEquals(2, DataHolder.adsData.getHomeAdsDetails().size());
        assertEquals(new ComponentName(app, HomeFactory.class),
                shadowOf(activity).getNextStartedActivity().getComponent());
    }
}
