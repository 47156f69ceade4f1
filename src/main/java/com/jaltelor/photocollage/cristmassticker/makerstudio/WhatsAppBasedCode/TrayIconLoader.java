package com.jaltelor.photocollage.cristmassticker.makerstudio.WhatsAppBasedCode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Decodes a pack's tray image; called off the UI thread. */
public class TrayIconLoader {
    public static Bitmap loadIcon(Context context, String trayIcon) {
        // Returns null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(trayIcon);
    }
}
