package com.startapp.android.publish.adsCommon.adListeners;

import com.startapp.android.publish.adsCommon.Ad;

/** Stand-in for StartApp's display listener. */
public interface AdDisplayListener {

    void adHidden(Ad ad);

    void adClicked(Ad ad);

    void adDisplayed(Ad ad);

    void adNotDisplayed(Ad ad);
}
