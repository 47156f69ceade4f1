/*
 * Decides from the network state whether ads and downloads may go ahead; ads also need
 * StickerStorage.adsDisabled to be false. The constructor keeps nothing.
 */
package com.jaltelor.photocollage.cristmassticker.makerstudio;

import android.content.Context;

import com.jaltelor.photocollage.allmodules.connectivity.ConnectivityReceiver;

/**
 * Network test that gates ads and downloads.
 */
public class AdPolicy {

    public AdPolicy(Context context) {
    }

    public boolean isConnected() {
        return ConnectivityReceiver.isNetworkAvailable();
    }

    public boolean isAllowed() {
        return isConnected();
    }

    public boolean canShowAds() {
        return !StickerStorage.adsDisabled && isConnected();
    }
}
