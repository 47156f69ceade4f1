/*
 * Wraps Google Mobile Ads and Audience Network for the wallpaper screens behind one process-wide
 * instance. The constructor registers test devices and preloads an AdMob interstitial, which
 * showAdMobInterstitial shows and then replaces. Audience Network interstitials come from
 * loadFbInterstitial and are handed back to showFbInterstitial. Banners are built, start loading
 * and are returned for the caller to place, while rewarded videos load and show in one call.
 */
package com.jaltelor.photocollage.photoslogan.wallpaper.adsconfig;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Banners, interstitials and rewarded videos of the wallpaper screens. Every step ends in one of
 * the caller's callbacks, posted on the main thread when there is no ad to show.
 */
public class AdManager {

    /**
     * Round-robin index into the home screen's blink ads.
     */
    public static int counter = 0;

    /**
     * Created on the first getInstance call; later calls return it whatever context they pass.
     */
    private static AdManager instance;

    /**
     * Failure callbacks go through this main-thread handler, so they run on the main thread and,
     * when show is called from it, only after that call has returned.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final RewardedVideoAd rewardedVideoAd;
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;

    private AdManager(Context context) {
        // Only a hash longer than five characters is registered as an Audience Network test
        // device; adRequest applies the same rule to the AdMob id.
        if (AppConstants.testDeviceHash.length() > 5) {
            AdSettings.addTestDevice(AppConstants.testDeviceHash);
        }
        this.context = context;
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        // Loading here lets the first showAdMobInterstitial find an ad ready.
        loadAdMobInterstitial();
    }

    public static AdManager getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context rather than an activity lets the singleton outlive
            // every screen.
            instance = new AdManager(context.getApplicationContext());
        }
        return instance;
    }

    private AdRequest adRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (AppConstants.testDeviceId.length() > 5) {
            builder.addTestDevice(AppConstants.testDeviceId);
        }
        return builder.build();
    }

    private void loadAdMobInterstitial() {
        // Each load builds a new InterstitialAd and replaces the field, dropping the previous
        // object.
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
        adMobInterstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
        adMobInterstitial.loadAd(adRequest());
    }

    public View createAdMobBanner(Context context, AdListener listener) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId("YOUR_ADMOB_BANNER_UNIT_ID");
        adView.setAdListener(listener);
        // The view is returned while still loading; the listener reports whether it filled.
        adView.loadAd(adRequest());
        return adView;
    }

    public View createFbBanner(Context context, com.facebook.ads.AdListener listener) {
        // A banner of fixed 50dp height.
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context,
                "YOUR_FB_BANNER_PLACEMENT_ID", com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(listener);
        adView.loadAd();
        return adView;
    }

    /**
     * The ad loads asynchronously; the caller keeps it and passes it to showFbInterstitial later.
     */
    public InterstitialAd loadFbInterstitial(Context context) {
        InterstitialAd interstitialAd = new InterstitialAd(context, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
        interstitialAd.loadAd();
        return interstitialAd;
    }

    public void showAdMobInterstitial(final AdListener listener) {
        if (adMobInterstitial.isLoaded()) {
            adMobInterstitial.setAdListener(listener);
            adMobInterstitial.show();
        } else {
            // An ad that is not ready is reported to the listener as a no-fill load failure.
            handler.post(() -> listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL));
        }
        // A new interstitial is requested on every call, shown or not; the listener set above
        // stays on the ad being shown, not on its replacement.
        loadAdMobInterstitial();
    }

    public void showFbInterstitial(final InterstitialAd interstitialAd, final InterstitialAdListener listener) {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.setAdListener(listener);
            interstitialAd.show();
        } else {
            // The ad, possibly null, is passed back as it is, together with INTERNAL_ERROR.
            handler.post(() -> listener.onError(interstitialAd, AdError.INTERNAL_ERROR));
        }
    }

    /**
     * Loads a rewarded video and shows it once loaded. It ends in onRewarded or, with no video,
     * in onRewardedVideoAdFailedToLoad.
     */
    public void showRewardedVideo(final RewardedVideoAdListener listener) {
        // Each call replaces the previous wrapper, so only the latest caller hears events.
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            public void onRewardedVideoAdLoaded() {
                listener.onRewardedVideoAdLoaded();
                // Showing from the loaded callback lets one call both load and show.
                rewardedVideoAd.show();
            }

            public void onRewardedVideoAdOpened() {
                listener.onRewardedVideoAdOpened();
            }

            public void onRewardedVideoStarted() {
                listener.onRewardedVideoStarted();
            }

            public void onRewardedVideoAdClosed() {
                listener.onRewardedVideoAdClosed();
            }

            public void onRewarded(RewardItem rewardItem) {
                listener.onRewarded(rewardItem);
            }

            public void onRewardedVideoAdLeftApplication() {
                listener.onRewardedVideoAdLeftApplication();
            }

            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                listener.onRewardedVideoAdFailedToLoad(errorCode);
            }

            public void onRewardedVideoCompleted() {
                listener.onRewardedVideoCompleted();
            }
        });
        // The load starts only after the listener is in place, so its loaded or failed event
        // cannot be missed.
        rewardedVideoAd.loadAd("YOUR_ADMOB_REWARDED_UNIT_ID", adRequest());
    }
}
