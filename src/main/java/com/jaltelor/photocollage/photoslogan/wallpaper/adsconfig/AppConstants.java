package com.jaltelor.photocollage.photoslogan.wallpaper.adsconfig;

/**
 * Mutable static settings used by the ad code and the stored category unlocks.
 */
public class AppConstants {

    /**
     * Preferences file that holds the unlocked categories.
     */
    public static String prefsName = "photo_factory_prefs";

    /**
     * Audience Network test device hash and AdMob test device id; empty means none.
     */
    public static String testDeviceHash = "";
    public static String testDeviceId = "";
}
