package com.jaltelor.photocollage.allmodules.premium;

import android.content.Context;

public class PremiumChecker {

    /**
     * The app has no purchase flow, so no user is premium and ads stay on.
     */
    public static boolean isPremium(Context context) {
        // The context is unused; every call returns false.
        return false;
    }
}
