package com.startapp.android.publish.adsCommon;

import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

/** Stand-in for StartApp's interstitial (not served for this build): it never has an ad to show. */
public class StartAppAd extends Ad {

    public void showAd(final AdDisplayListener listener) {
        // Never displays, unlike the library, which shows a loaded ad.
        new Handler(Looper.getMainLooper()).post(() -> listener.adNotDisplayed(this));
    }
}
