/*
 * Runs at app start: initialises ads, preloads an interstitial and relaxes StrictMode, then loads
 * shared app data into the static DataHolder fields in a chain of callbacks. The config JSON comes
 * from the server, or from its cached file when offline or on failure. The chain then does the
 * same for the ads JSON and schedules navigation. Each successful remote parse writes the raw JSON
 * to a cache file, which the fallback methods read. The posted runnable shows the interstitial and
 * then opens HomeFactory, or opens it directly when offline. For example, when offline the chain
 * runs loadCachedConfig, loadRemoteAdsData, the failure callback, loadCachedAdsData and then
 * scheduleNavigation.
 */
package com.jaltelor.photocollage.photoslogan.wallpaper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.artificialapps.photofactory.stickerfactory.R;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.jaltelor.photocollage.allmodules.connectivity.ConnectivityReceiver;
import com.jaltelor.photocollage.cristmassticker.makerstudio.AdController;
import com.jaltelor.photocollage.photoslogan.wallpaper.helper.DataHolder;
import com.jaltelor.photocollage.photoslogan.wallpaper.helper.FileHelper;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.ApiInterface;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.RetrofitClient;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.model.AdsResponse;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.model.ServerData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {

    private LottieAnimationView splashAnimation;
    private AppCompatActivity splashActivity;
    /**
     * Created while the activity is being built on the main thread, so the posted runnable runs on
     * the main thread.
     */
    private final Handler handler = new Handler();
    private final Runnable navigateRunnable = new Runnable() {
        @Override
        public void run() {
            // Once the user has left the splash screen, neither the interstitial nor home opens.
            if (isFinishing()) {
                return;
            }
            // Online, both the finished and error callbacks open HomeFactory and close the splash;
            // onLoaded does nothing.
            if (ConnectivityReceiver.isNetworkAvailable()){
                AdController adController = new AdController();
                adController.showInterstitial(SplashActivity.this, new AdController.AdCallback() {
                    @Override
                    public void onFinished() {
                        startActivity(new Intent(SplashActivity.this, HomeFactory.class));
                        finish();
                    }

                    @Override
                    public void onError(int errorCode) {
                        startActivity(new Intent(SplashActivity.this, HomeFactory.class));
                        finish();
                    }

                    @Override
                    public void onLoaded() {

                    }
                });
            }else {
                openHome();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Initialised before preloadAds so the ad SDK is set up before the first request.
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        AdController adController = new AdController();
        adController.preloadAds(this);

        // permitAll lifts the main-thread disk and network checks for the whole process, and the
        // empty VmPolicy turns off VM checks such as file-URI exposure.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        splashActivity = this;
        splashAnimation = findViewById(R.id.lottieView);
        // Only the first step depends on connectivity; both branches lead on to ads loading and
        // then navigation.
        if (ConnectivityReceiver.isNetworkAvailable()) {
            loadRemoteConfig();
        } else {
            loadCachedConfig();
        }
    }

    private void loadRemoteConfig() {
        final Gson gson = new Gson();
        RetrofitClient.getRetrofit("http://www.wallpaperhost.example/")
                .create(ApiInterface.class)
                .getUrlData("http://www.wallpaperhost.example//appdata/profilepic/store_data.json")
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            // A null body, as with an unsuccessful HTTP response, falls back to
                            // the cached file.
                            if (response.body() != null) {
                                String json = response.body().string();
                                // If parsing yields null, the getter calls below throw, and the
                                // catch turns that into the cached fallback.
                                DataHolder.serverData = gson.fromJson(json, ServerData.class);
                                DataHolder.stickerData = DataHolder.serverData.getStickers();
                                DataHolder.sloganData = DataHolder.serverData.getSlogans();
                                DataHolder.wallpaperData = DataHolder.serverData.getWallpapers();
                                DataHolder.frameData = DataHolder.serverData.getFrames();
                                DataHolder.languageSloganData = DataHolder.serverData.getLanguageSlogans();
                                if (DataHolder.serverData != null) {
                                    // The cache is written only after the JSON parsed, so the file
                                    // holds the last response that parsed.
                                    FileHelper.writeStringToFile(
                                            FileHelper.getStoreDataFile(splashActivity), json);
                                    loadRemoteAdsData();
                                } else {
                                    loadCachedConfig();
                                }
                            } else {
                                loadCachedConfig();
                            }
                        } catch (Exception e) {
                            try {
                                loadCachedConfig();
                                e.printStackTrace();
                            } catch (Exception ignored) {
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        try {
                            loadCachedConfig();
                            t.printStackTrace();
                        } catch (Exception ignored) {
                        }
                    }
                });
    }

    /**
     * A missing or unreadable file or bad JSON is printed and swallowed, leaving the DataHolder
     * fields as they were. loadRemoteAdsData is called in every case, so the splash still moves
     * on.
     */
    private void loadCachedConfig() {
        try {
            final String configString = readFile(FileHelper.getStoreDataFile(splashActivity));
            final Gson gson = new Gson();
            DataHolder.serverData = gson.fromJson(configString, ServerData.class);
            DataHolder.stickerData = DataHolder.serverData.getStickers();
            DataHolder.sloganData = DataHolder.serverData.getSlogans();
            DataHolder.wallpaperData = DataHolder.serverData.getWallpapers();
            DataHolder.frameData = DataHolder.serverData.getFrames();
            DataHolder.languageSloganData = DataHolder.serverData.getLanguageSlogans();
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadRemoteAdsData();
    }

    /**
     * Same shape as loadRemoteConfig: a successful parse is cached and navigation is scheduled,
     * and any other outcome goes to loadCachedAdsData.
     */
    private void loadRemoteAdsData() {
        final Gson gson = new Gson();
        RetrofitClient.getRetrofit("http://www.wallpaperhost.example/")
                .create(ApiInterface.class)
                .getUrlData("http://www.wallpaperhost.example//appdata/profilepic/blink_ads_data.json")
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            if (response.body() != null) {
                                String json = response.body().string();
                                DataHolder.adsData = gson.fromJson(json, AdsResponse.class);
                                if (DataHolder.adsData != null) {
                                    FileHelper.writeStringToFile(
                                            FileHelper.getAdsDataFile(splashActivity), json);
                                    scheduleNavigation();
                                } else {
                                    loadCachedAdsData();
                                }
                            } else {
                                loadCachedAdsData();
                            }
                        } catch (Exception e) {
                            try {
                                loadCachedAdsData();
                                e.printStackTrace();
                            } catch (Exception ignored) {
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        try {
                            loadCachedAdsData();
                            t.printStackTrace();
                        } catch (Exception ignored) {
                        }
                    }
                });
    }

    /**
     * Reached only when the remote ads data failed; navigation is scheduled whether or not the
     * cached file parses.
     */
    private void loadCachedAdsData() {
        try {
            final String adsString = readFile(FileHelper.getAdsDataFile(splashActivity));
            final Gson gson = new Gson();
            DataHolder.adsData = gson.fromJson(adsString, AdsResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        scheduleNavigation();
    }

    /**
     * Joins lines with a trailing newline each, so lines "a" and "b" give "a\nb\n". Any failure
     * returns an empty string rather than throwing.
     */
    private String readFile(File file) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            StringBuilder fileContent = new StringBuilder();
            String line = reader.readLine();
            while (line != null) {
                fileContent.append(line);
                fileContent.append("\n");
                line = reader.readLine();
            }
            return fileContent.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void scheduleNavigation() {
        // The 50 ms post puts navigation in a later main-thread message instead of running it
        // inside the network callback.
        handler.postDelayed(navigateRunnable, 50); // delay in milliseconds
    }

    /**
     * Used only on the offline path; the online path opens the same screen from the interstitial
     * callbacks.
     */
    private void openHome() {
        startActivity(new Intent(SplashActivity.this, HomeFactory.class));
        finish();
    }
}
