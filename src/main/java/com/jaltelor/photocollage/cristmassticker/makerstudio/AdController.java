/*
 * Loads and shows ads from Facebook, AdMob and StartApp. Each kind of ad runs a numbered fallback
 * chain, where a failure at one level retries at the next. Interstitials are preloaded in the
 * background and parked in StickerStorage static fields with ready flags; showInterstitial later
 * picks the first ready one, shows it, and preloads again once it closes. Banner and native ads go
 * into a caller-supplied RelativeLayout, which is cleared and given the ad view when the ad loads.
 * Every loading chain is gated by AdPolicy.canShowAds, the interstitial and native paths also by
 * StickerStorage.adsDisabled, and callers learn the outcome through AdCallback.
 */
package com.jaltelor.photocollage.cristmassticker.makerstudio;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.artificialapps.photofactory.stickerfactory.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.jaltelor.photocollage.photoslogan.wallpaper.adsconfig.AppConstants;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.util.ArrayList;
import java.util.List;

public class AdController {

    /**
     * Level of the interstitial chain now loading; the load-failure listeners read it to move to
     * attempt + 1, so it is shared by whichever preload is in flight.
     */
    private int attempt = 0;

    /**
     * Reports the outcome of a show request: onLoaded when a native ad is placed, onError with the
     * network's code for each failed native level, and onFinished when the flow ends. With native
     * ads a caller can see onError followed later by onLoaded or onFinished.
     */
    public interface AdCallback {
        void onError(int errorCode);

        void onFinished();

        void onLoaded();
    }

    /**
     * Starts the interstitial chain at level 1 (AdMob, then Facebook on failure); nothing is
     * loaded while ads are disabled.
     */
    public void preloadAds(Context context) {
        if (!StickerStorage.adsDisabled) {
            loadAdLevel(context, 1);
        }
    }

    /**
     * Shows the first interstitial whose ready flag is set, in the order Facebook, AdMob,
     * StartApp. The flag is cleared before showing so the same loaded ad is not offered twice. The
     * listener is replaced so that closing, and for Facebook and StartApp also a display error,
     * returns control through callback.onFinished and starts a fresh preload.
     */
    public void showInterstitial(final Context context, final AdCallback callback) {
        if (!StickerStorage.adsDisabled) {
            if (StickerStorage.fbInterstitialReady) {
                StickerStorage.fbInterstitialReady = false;
                if (StickerStorage.fbInterstitial != null) {
                    // Replaces the listener set in loadFacebookInterstitial, so the ready flag is
                    // no longer touched; the next preload builds a new ad object.
                    StickerStorage.fbInterstitial.setAdListener(new InterstitialAdListener() {
                        public void onInterstitialDismissed(Ad ad) {
                            callback.onFinished();
                            AdController.this.preloadAds(context);
                        }

                        public void onError(Ad ad, AdError adError) {
                            callback.onFinished();
                            AdController.this.preloadAds(context);
                        }

                        public void onAdLoaded(Ad ad) {
                            AdController.this.onAdFinished();
                        }

                        public void onAdClicked(Ad ad) {
                        }

                        public void onLoggingImpression(Ad ad) {
                        }

                        public void onInterstitialDisplayed(Ad ad) {
                        }
                    });
                    StickerStorage.fbInterstitial.show();
                }
            } else if (StickerStorage.admobInterstitialReady) {
                StickerStorage.admobInterstitialReady = false;
                if (StickerStorage.admobInterstitial != null) {
                    // Here only onAdClosed ends the flow and triggers a new preload; the other
                    // events just reach the base listener or the empty onAdFinished hook.
                    StickerStorage.admobInterstitial.setAdListener(new AdListener() {
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                        }

                        public void onAdClosed() {
                            super.onAdClosed();
                            callback.onFinished();
                            AdController.this.preloadAds(context);
                        }

                        public void onAdOpened() {
                            super.onAdOpened();
                        }

                        public void onAdLoaded() {
                            super.onAdLoaded();
                            AdController.this.onAdFinished();
                        }

                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                            AdController.this.onAdFinished();
                        }
                    });
                    StickerStorage.admobInterstitial.show();
                }
            } else if (StickerStorage.startAppReady) {
                StickerStorage.startAppReady = false;
                // adNotDisplayed is treated like a close, so the caller is not left waiting when
                // StartApp cannot show the ad.
                StickerStorage.startAppAd.showAd(new AdDisplayListener() {
                    public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                        callback.onFinished();
                        AdController.this.preloadAds(context);
                    }

                    public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {
                    }

                    public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                        AdController.this.onAdFinished();
                    }

                    public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                        callback.onFinished();
                        AdController.this.preloadAds(context);
                    }
                });
            } else {
                // Nothing is ready: a preload is started for a later call and the caller proceeds
                // at once.
                preloadAds(context);
                callback.onFinished();
            }
        } else {
            // Ads disabled: the callback fires synchronously without any network request.
            callback.onFinished();
        }
    }

    /**
     * Advances the interstitial chain to the given level. Level 1 loads AdMob and level 2
     * Facebook. Level 3 passes the checks but loads nothing, so a Facebook failure ends the chain
     * there; a level above 3 or a refusal from AdPolicy also stops it. Example: AdMob fails, its
     * listener calls this with attempt + 1 = 2, and Facebook is loaded.
     */
    private void loadAdLevel(Context activity, int level) {
        this.attempt = level;
        if (this.attempt <= 3 && new AdPolicy(activity).canShowAds()) {
            prepareAds(activity);
            switch (this.attempt) {
                case 1:
                    loadAdMobInterstitial(activity);
                    return;
                case 2:
                    loadFacebookInterstitial(activity);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Called before each interstitial load; its body is empty.
     */
    private void prepareAds(Context activity) {
    }

    /**
     * Hook run when an ad loads, is displayed or leaves the app; its body is empty.
     */
    private void onAdFinished() {
    }


    /**
     * Creates a new Facebook interstitial in the shared static slot and loads it. On success the
     * ready flag lets showInterstitial pick it; on error the chain moves to the next level.
     */
    private void loadFacebookInterstitial(final Context context) {
        prepareAds(context);
        // A test-device hash longer than five characters registers the device for test ads;
        // shorter values are ignored.
        if (AppConstants.testDeviceHash.length() > 5) {
            AdSettings.addTestDevice(AppConstants.testDeviceHash);
        }
        StickerStorage.fbInterstitial = new InterstitialAd(context, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
        StickerStorage.fbInterstitial.setAdListener(new InterstitialAdListener() {
            public void onInterstitialDismissed(Ad ad) {
            }

            public void onError(Ad ad, AdError adError) {
                AdController.this.loadAdLevel(context, AdController.this.attempt + 1);
            }

            public void onAdLoaded(Ad ad) {
                AdController.this.onAdFinished();
                StickerStorage.fbInterstitialReady = true;
            }

            public void onAdClicked(Ad ad) {
            }

            public void onLoggingImpression(Ad ad) {
            }

            public void onInterstitialDisplayed(Ad ad) {
            }
        });
        StickerStorage.fbInterstitial.loadAd();
    }

    /**
     * Creates the AdMob interstitial in the shared static slot, attaches the listener that sets
     * admobInterstitialReady or falls through to the Facebook level, and then requests the ad.
     */
    private void loadAdMobInterstitial(final Context context) {
        try {
            StickerStorage.admobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
            StickerStorage.admobInterstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The same more-than-five-characters rule decides whether the request is marked for a test
        // device.
        AdRequest adRequest = AppConstants.testDeviceId.length() > 5 ?
                new AdRequest.Builder().addTestDevice(AppConstants.testDeviceId).build() :
                new AdRequest.Builder().build();

        StickerStorage.admobInterstitial.setAdListener(new AdListener() {
            public void onAdFailedToLoad(int i) {
                AdController.this.loadAdLevel(context, AdController.this.attempt + 1);
            }

            public void onAdLeftApplication() {
                AdController.this.onAdFinished();
            }

            public void onAdClosed() {
            }

            public void onAdOpened() {
            }

            public void onAdLoaded() {
                AdController.this.onAdFinished();
                StickerStorage.admobInterstitialReady = true;
            }
        });
        StickerStorage.admobInterstitial.loadAd(adRequest);
    }

    /**
     * Centers the container and starts the banner chain at level 1: Facebook, then AdMob, then
     * StartApp. After level 3 fails, nothing further is tried.
     */
    public void showBanner(final Context context, final RelativeLayout bannerContainer) {
        bannerContainer.setGravity(Gravity.CENTER);
        loadBannerLevel(context, 1, bannerContainer);
    }

    /**
     * The level is passed as a parameter here rather than kept in a field, so separate banner
     * chains do not share progress.
     */
    private void loadBannerLevel(final Context context, final int level, final RelativeLayout bannerContainer) {
        if (level <= 3 && new AdPolicy(context).canShowAds()) {
            if (level == 1) {
                loadFacebookBanner(context, level, bannerContainer);
            } else if (level == 2) {
                loadAdMobBanner(context, level, bannerContainer);
            } else if (level == 3) {
                loadStartAppBanner(context, level, bannerContainer);
            }
        }
    }

    private void loadFacebookBanner(final Context context, final int level, final RelativeLayout bannerContainer) {
        if (AppConstants.testDeviceHash.length() > 5) {
            AdSettings.addTestDevice(AppConstants.testDeviceHash);
        }
        // The Facebook banner is added only on load, after the container is cleared; an error
        // moves on to AdMob at level 2.
        final AdView adView = new AdView(context, "YOUR_FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(new com.facebook.ads.AdListener() {
            public void onError(Ad ad, AdError adError) {
                AdController.this.loadBannerLevel(context, level + 1, bannerContainer);
            }

            public void onAdLoaded(final Ad ad) {
                bannerContainer.removeAllViews();
                bannerContainer.addView(adView);
            }

            public void onAdClicked(Ad ad) {
            }

            public void onLoggingImpression(Ad ad) {

            }
        });
        adView.loadAd();
    }


    /**
     * The StartApp banner view is added to the container right away; onReceiveAd clears the
     * container and re-adds the delivered view. A failure calls level 4, which ends the chain.
     */
    private void loadStartAppBanner(final Context context, final int level, final RelativeLayout bannerContainer) {
        bannerContainer.addView(new Banner(context, new BannerListener() {
            public void onReceiveAd(View view) {
                bannerContainer.removeAllViews();
                bannerContainer.addView(view);
            }

            public void onFailedToReceiveAd(View view) {
                AdController.this.loadBannerLevel(context, level + 1, bannerContainer);
            }

            public void onClick(View view) {
            }
        }));
    }


    /**
     * Requests a smart-size AdMob banner. On load the container is cleared and given this view; a
     * failure falls through to StartApp at level 3.
     */
    private void loadAdMobBanner(final Context context, final int level, final RelativeLayout bannerContainer) {

        final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(context);
        adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        adView.setAdUnitId("YOUR_ADMOB_BANNER_UNIT_ID");
        // Create an ad request.
        AdRequest adRequest = AppConstants.testDeviceId.length() > 5 ?
                new AdRequest.Builder().addTestDevice(AppConstants.testDeviceId).build() :
                new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            public void onAdClosed() {
                super.onAdClosed();
            }

            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                AdController.this.loadBannerLevel(context, level + 1, bannerContainer);
            }

            public void onAdOpened() {
                super.onAdOpened();
            }

            public void onAdLoaded() {
                super.onAdLoaded();
                // Any exception from updating the container is printed and the banner is left out.
                try {
                    bannerContainer.removeAllViews();
                    bannerContainer.addView(adView);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });


    }


    /**
     * Starts the native chain at level 1 in a centered container, or reports onFinished straight
     * away when ads are disabled.
     */
    public void showNative(final Context context, final RelativeLayout nativeContainer, final AdCallback callback) {
        if (!StickerStorage.adsDisabled) {
            nativeContainer.setGravity(Gravity.CENTER);
            loadNativeLevel(context, 1, nativeContainer, callback);
        } else {
            callback.onFinished();
        }
    }

    /**
     * Level 1 loads an AdMob medium rectangle and level 2 a Facebook native ad. Level 3, any
     * higher level, or a refusal from AdPolicy ends the flow with onFinished. Example: AdMob fails
     * with some code c, so the caller gets onError(c) and level 2 runs; if Facebook also fails, a
     * second onError is followed by onFinished from level 3.
     */
    private void loadNativeLevel(final Context context, final int level, final RelativeLayout nativeContainer, final AdCallback callback) {
        AdPolicy adPolicy = new AdPolicy(context);
        if (level <= 3) {
            if (adPolicy.canShowAds()) {
                if (level == 1) {
                    loadAdMobNative(context, level, nativeContainer, callback);
                } else if (level == 2) {
                    loadFacebookNative(context, level, nativeContainer, callback);
                } else {
                    callback.onFinished();
                }
            } else {
                callback.onFinished();
            }
        } else {
            callback.onFinished();
        }
    }

    /**
     * Loads a Facebook native ad. On load it is drawn into the custom layout by renderNativeAd and
     * onLoaded fires; on error the caller gets the error code and level 3 closes the flow.
     */
    private void loadFacebookNative(final Context context, final int level, final RelativeLayout nativeContainer, final AdCallback callback) {
        if (AppConstants.testDeviceHash.length() > 5) {
            AdSettings.addTestDevice(AppConstants.testDeviceHash);
        }
        final NativeAd nativeAd = new NativeAd(context, "YOUR_FB_NATIVE_PLACEMENT_ID");
        nativeAd.setAdListener(new NativeAdListener() {
            public void onError(Ad ad, AdError adError) {
                callback.onError(adError.getErrorCode());
                AdController.this.loadNativeLevel(context, level + 1, nativeContainer, callback);
            }

            public void onAdLoaded(final Ad ad) {
                NativeAdView.render(context, nativeAd, NativeAdView.Type.HEIGHT_300);
                AdController.this.renderNativeAd(context, nativeAd, nativeContainer);
                callback.onLoaded();
            }

            public void onAdClicked(Ad ad) {
            }

            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        });
        nativeAd.loadAd();
    }


    /**
     * Level 1 of the native chain is an AdMob banner view at medium-rectangle size, reusing the
     * banner unit id. onAdClosed ends the flow with onFinished, and a failure reports its code and
     * moves on to Facebook.
     */
    private void loadAdMobNative(final Context context, final int level, final RelativeLayout nativeContainer, final AdCallback callback) {

        final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(context);
        adView.setAdSize(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId("YOUR_ADMOB_BANNER_UNIT_ID");
        // Create an ad request.
        final AdRequest adRequest = AppConstants.testDeviceId.length() > 5 ?
                new AdRequest.Builder().addTestDevice(AppConstants.testDeviceId).build() :
                new AdRequest.Builder().build();
                adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            public void onAdClosed() {
                super.onAdClosed();
                callback.onFinished();
            }

            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                callback.onError(i);
                AdController.this.loadNativeLevel(context, level + 1, nativeContainer, callback);
            }

            public void onAdOpened() {
                super.onAdOpened();
            }

            public void onAdLoaded() {
                super.onAdLoaded();
                // onLoaded is sent before the view is placed, so the callback runs while the
                // container still holds its old contents.
                callback.onLoaded();
                try {
                    nativeContainer.removeAllViews();
                    nativeContainer.addView(adView);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });

    }

    /**
     * Fills the Facebook native layout and registers it for interaction. unregisterView runs first
     * so the ad is detached from any view it was registered with before. Only the title and
     * call-to-action button are in the clickable list; the media and icon views are passed
     * separately.
     */
    private void renderNativeAd(Context context, NativeAd nativeAd, RelativeLayout nativeContainer) {
        nativeAd.unregisterView();
        // Inflated with attachToRoot false, so layout params come from the container while the
        // view is added explicitly.
        View adView = LayoutInflater.from(context).inflate(R.layout.layout_native_fb_full, nativeContainer, false);
        nativeContainer.addView(adView);
        LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
        adChoicesContainer.addView(adChoicesView, 0);
        AdIconView nativeAdIcon = (AdIconView) adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // Without a call to action the button becomes INVISIBLE rather than GONE, so it keeps its
        // space in the layout.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        nativeAdMedia.setVisibility(View.VISIBLE);
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);

        // Clearing and re-adding leaves the new ad view as the container's only child, dropping
        // both the earlier content and the first add above.
        nativeContainer.removeAllViews();
        nativeContainer.addView(adView);
    }
}
