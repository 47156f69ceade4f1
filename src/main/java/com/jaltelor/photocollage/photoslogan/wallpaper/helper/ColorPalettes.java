package com.jaltelor.photocollage.photoslogan.wallpaper.helper;

import android.graphics.Color;

import com.artificialapps.photofactory.stickerfactory.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Swatches of the text panel: the palette's colours as ARGB values, and the background patterns
 * as drawable ids.
 */
public class ColorPalettes {

    /**
     * One ARGB int per entry of ColorPalette.colors, in the same order. Color.parseColor throws
     * IllegalArgumentException on an entry it cannot parse.
     */
    public static ArrayList<Integer> getColors() {
        ArrayList<Integer> colors = new ArrayList<>();
        for (String color : ColorPalette.colors) {
            colors.add(Color.parseColor(color));
        }
        return colors;
    }

    public static ArrayList<Integer> getPatterns() {
        // A fresh list on every call, so a caller may change it.
        return new ArrayList<>(Arrays.asList(R.drawable.pattern_1, R.drawable.pattern_2, R.drawable.pattern_3, R.drawable.pattern_4));
    }
}
