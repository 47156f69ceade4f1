/*
 * Holds shared static string arrays: three item lists with no initial value, and a fixed palette
 * of hex colors.
 */
package com.jaltelor.photocollage.photoslogan.wallpaper.helper;

public class ColorPalette {

    public static String[] firstItems;
    public static String[] secondItems;
    public static String[] thirdItems;

    /**
     * Codes use #RRGGBB or #AARRGGBB; the first entry has zero alpha.
     */
    public static final String[] colors = {"#00000000", "#DC143C", "#FFC0CB", "#EE799F", "#FF3E96", "#CD3278", "#836FFF", "#0000FF", "#00EE76", "#008B45", "#FFFF00", "#CDCD00", "#ED9121", "#CD6600", "#00FFFF", "#03A89E", "#FFFFFF", "#000000"};

}
