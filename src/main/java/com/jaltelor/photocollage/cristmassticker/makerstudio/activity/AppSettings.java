/*
 * Mutable static settings shared process-wide: column count, last path and tag, title and close
 * labels.
 */
package com.jaltelor.photocollage.cristmassticker.makerstudio.activity;

public class AppSettings {
    public static int columnCount = 4;
    public static String lastPath = "";
    public static String lastTag = "";
    public static String title = "", closeLabel = "close";
}
