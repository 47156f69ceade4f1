package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Stand-in for StartApp's banner view (not served for this build): it stays empty and answers
 * "no ad" through its listener, posted on the main thread.
 */
public class Banner extends FrameLayout {

    public Banner(Context context, final BannerListener listener) {
        super(context);
        // This always reports failure; the real banner requests an ad.
        new Handler(Looper.getMainLooper()).post(() -> listener.onFailedToReceiveAd(this));
    }
}
