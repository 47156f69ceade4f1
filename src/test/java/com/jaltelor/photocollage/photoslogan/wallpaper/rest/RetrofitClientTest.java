/*
 * Checks that the store data read through the app's Retrofit client and parsed with Gson holds the
 * expected numbers of stickers, slogans, frames and language slogans, and the expected second
 * wallpaper category. The ContentServerProcess rule is applied once around the whole class, not
 * around each test.
 */
package com.jaltelor.photocollage.photoslogan.wallpaper.rest;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.jaltelor.photocollage.ContentServerProcess;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.model.ServerData;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.model.WallpaperResponse;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RetrofitClientTest {
    @ClassRule
    public static final ContentServerProcess server = new ContentServerProcess();

    @Test
    public void readsTheStoreDataAsTheSplashScreenAsks() throws Exception {
        // Retrofit's body() is null when the answer is not a success, so a missing file fails here
        // with a NullPointerException rather than at an assertion.
        String json = RetrofitClient.getRetrofit("http://www.wallpaperhost.example/").create(ApiInterface.class)
                .getUrlData("http://www.wallpaperhost.example//appdata/profilepic/store_data.json")
                .execute().body().string();
        ServerData data = new Gson().fromJson(json, ServerData.class);

        assertEquals(3, data.getStickers().getNormalStickers().size());
        assertEquals(3, data.getSlogans().getSlogans().size());
        assertEquals(3, data.getFrames().getFrames().size());
        assertEquals(3, data.getLanguageSlogans().getSlogans().size());
        // Index 1 is the second category in the served list, so this check depends on the order of
        // the wallpaper categories in the data file.
        WallpaperResponse.WallpaperCategory city = data.getWallpapers().getWallpapers().get(1);
        assertEquals("City", city.getCategoryName());
        assertEquals(Arrays.asList("store/city/1.png", "store/city/2.png"), city.getImages());
    }
}
