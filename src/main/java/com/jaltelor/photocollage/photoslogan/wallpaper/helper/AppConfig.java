/*
 * Holds a mutable static string with the home ads XML address.
 */
package com.jaltelor.photocollage.photoslogan.wallpaper.helper;

public class AppConfig {

    public static String homeAdsUrl = "http://www.appstudio.example/artificialapp/profilepic/ads/homeads/homeads.xml";

}
