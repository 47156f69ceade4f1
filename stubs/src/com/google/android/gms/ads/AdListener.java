package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' ad listener: every callback does nothing unless overridden. */
public class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdLeftApplication() {
    }
}
