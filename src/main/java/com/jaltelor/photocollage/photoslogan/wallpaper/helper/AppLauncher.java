package com.jaltelor.photocollage.photoslogan.wallpaper.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class AppLauncher {

    /** The app's store page, in the store app or else in the browser. */
    public static void openStore(Activity activity, String packageName) {
        try {
            // The market scheme needs a store app. Without one, startActivity throws
            // ActivityNotFoundException and the store's web page opens instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
