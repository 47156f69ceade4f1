package com.jaltelor.photocollage.allmodules.exit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.jaltelor.photocollage.photoslogan.wallpaper.helper.AppLauncher;

public class StoreHelper {

    public static void openAppInStore(Activity activity, String packageName) {
        AppLauncher.openStore(activity, packageName);
    }

    /** The store's list of the publisher's apps. */
    public static void openDeveloperPage(Activity activity, String developer) {
        // Opens only where an app handles the market: scheme; otherwise openUrl just logs.
        openUrl(activity, "market://search?q=pub:" + developer);
    }

    /** Nothing opens when no app on the device handles the link. */
    public static void openUrl(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // The caller is not told that nothing opened.
            e.printStackTrace();
        }
    }
}
