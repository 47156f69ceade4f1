/*
 * Checks how the app's ad wrappers behave when no ad source fills, and where the flow goes next.
 * AdController callbacks are recorded as strings in calls. idle advances the main looper by two
 * seconds so delayed error callbacks arrive before the asserts run. The tests cover the
 * interstitial chain, the native and banner fallbacks, a StartApp interstitial that is ready but
 * not shown, and a rewarded video that pays out only when its fill is switched on.
 */
package com.jaltelor.photocollage.photoslogan.wallpaper.adsconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.jaltelor.photocollage.cristmassticker.makerstudio.AdController;
import com.jaltelor.photocollage.cristmassticker.makerstudio.StickerStorage;
import com.startapp.android.publish.adsCommon.StartAppAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsFlowTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new instance for each test, so each test starts with an empty list; asserts
     * compare its toString, such as "[finished]".
     */
    private final List<String> calls = new ArrayList<>();

    /** Runs the posted callbacks, including the Audience Network's delayed onError. */
    private static void idle() {
        // idleFor moves the clock forward two seconds and runs every task due by then, so delayed
        // posts run as well as the ones already queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void interstitialStepWithNoAdMovesTheFlowOn() {
        AdController controller = new AdController();
        // Preloads and idles first so the load attempts have failed; with nothing loaded,
        // showInterstitial reports finished inside the call, before any idle.
        controller.preloadAds(app);
        idle();
        controller.showInterstitial(app, recorder());
        assertEquals("[finished]", calls.toString());

        // The editor's save step: AdMob first, then the Facebook interstitial, then the save screen.
        final AdManager adManager = AdManager.getInstance(app);
        final com.facebook.ads.InterstitialAd fbInterstitial = adManager.loadFbInterstitial(app);
        adManager.showAdMobInterstitial(new AdListener() {
            public void onAdFailedToLoad(int i) {
                calls.add("admob failed");
                adManager.showFbInterstitial(fbInterstitial, new InterstitialAdListener() {
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    public void onInterstitialDismissed(Ad ad) {
                        calls.add("dismissed");
                    }

                    public void onError(Ad ad, AdError adError) {
                        calls.add("fb error");
                    }

                    public void onAdLoaded(Ad ad) {
                    }

                    public void onAdClicked(Ad ad) {
                    }

                    public void onLoggingImpression(Ad ad) {
                    }
                });
            }
        });
        // Right after the call only finished is recorded: the AdMob failure arrives later through
        // the looper, not inside showAdMobInterstitial.
        assertEquals("no callback inside the call", 1, calls.size());
        idle();
        // The AdMob failure comes first, then the Facebook error it triggers; both arrive within
        // the two-second idle.
        assertEquals("[finished, admob failed, fb error]", calls.toString());
    }

    @Test
    public void nativeAdWithNoFillFromEitherSourceFinishes() {
        // Both native sources report an error before the flow finishes, so three calls are
        // expected in that order.
        new AdController().showNative(app, new RelativeLayout(app), recorder());
        idle();
        assertEquals("[error, error, finished]", calls.toString());
    }

    @Test
    public void readyStartAppInterstitialThatIsNotDisplayedMovesTheFlowOn() {
        // Marks StartApp as ready with a fresh, unloaded ad; the controller must still call
        // onFinished when the ad is not displayed.
        StickerStorage.startAppReady = true;
        StickerStorage.startAppAd = new StartAppAd();
        new AdController().showInterstitial(app, recorder());
        idle();
        assertEquals("[finished]", calls.toString());
    }

    /** An AdController callback that writes each call to calls. */
    private AdController.AdCallback recorder() {
        return new AdController.AdCallback() {
            public void onError(int i) {
                calls.add("error");
            }

            public void onFinished() {
                calls.add("finished");
            }

            public void onLoaded() {
                calls.add("loaded");
            }
        };
    }

    @Test
    public void bannerContainerStaysEmptyWithoutHanging() {
        RelativeLayout container = new RelativeLayout(app);
        // The controller's banner goes into one container and a hand-built AdMob-then-Facebook
        // fallback into another, so both paths can be measured.
        new AdController().showBanner(app, container);
        final RelativeLayout adContainer = new RelativeLayout(app);
        adContainer.addView(AdManager.getInstance(app).createAdMobBanner(app, new AdListener() {
            public void onAdFailedToLoad(int i) {
                adContainer.addView(AdManager.getInstance(app).createFbBanner(app, new com.facebook.ads.AdListener() {
                    public void onError(Ad ad, AdError adError) {
                        calls.add("fb error");
                    }

                    public void onAdLoaded(Ad ad) {
                    }

                    public void onAdClicked(Ad ad) {
                    }

                    public void onLoggingImpression(Ad ad) {
                    }
                }));
            }
        }));
        idle();
        assertEquals("[fb error]", calls.toString());
        // The looper must be idle with nothing scheduled, which shows that neither banner keeps
        // reloading after its error.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        // Both containers measure to zero height under unspecified specs, so an empty ad view
        // takes up no room.
        for (RelativeLayout layout : new RelativeLayout[]{container, adContainer}) {
            layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            assertEquals(0, layout.getMeasuredHeight());
        }
    }

    @Test
    public void rewardedUnlockHappensOnlyWithAFill() {
        RewardedVideoAdListener listener = new RewardedVideoAdListener() {
            public void onRewardedVideoAdLoaded() {
            }

            public void onRewardedVideoAdOpened() {
            }

            public void onRewardedVideoStarted() {
            }

            public void onRewardedVideoAdClosed() {
            }

            public void onRewarded(RewardItem rewardItem) {
                calls.add("rewarded");
            }

            public void onRewardedVideoAdLeftApplication() {
            }

            public void onRewardedVideoAdFailedToLoad(int i) {
                calls.add("failed");
            }

            public void onRewardedVideoCompleted() {
            }
        };
        // Without fill the load fails, but only through the looper: nothing is recorded until idle
        // runs.
        AdManager.getInstance(app).showRewardedVideo(listener);
        assertTrue(calls.isEmpty());
        idle();
        assertEquals("[failed]", calls.toString());

        calls.clear();
        // Switches the rewarded ad to fill; finally restores the no-fill setting even if the show
        // call throws, so other tests are not affected.
        RewardedVideoAd.setFill(true);
        try {
            AdManager.getInstance(app).showRewardedVideo(listener);
            idle();
        } finally {
            RewardedVideoAd.setFill(false);
        }
        // With fill, onRewarded is reached and no failure is recorded.
        assertEquals("[rewarded]", calls.toString());
    }
}
