package com.jaltelor.photocollage.cristmassticker.makerstudio;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.ActivityCompat;

/** Asks again for the storage permission; the answer comes back with request code 1. */
public class NewUserIntroActivity {
    /**
     * The result arrives in the activity's onRequestPermissionsResult with request code 1.
     */
    public static void requestStoragePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }
}
