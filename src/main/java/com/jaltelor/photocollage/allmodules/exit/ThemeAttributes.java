/*
 * Static helpers that resolve a single attribute from a context's theme. Each one wraps the
 * attribute in a one-element array, reads index 0 with a fallback value, and recycles the
 * TypedArray in a finally block. withAlpha works on a color value directly and does not read the
 * theme.
 */
package com.jaltelor.photocollage.allmodules.exit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;

/**
 * Utility class for getting data from theme attributes.
 */
public class ThemeAttributes {

    /**
     * Scales the color's existing alpha rather than replacing it. For example, alpha 255 with a
     * factor of 0.5 gives round(127.5) = 128, while the red, green and blue channels stay
     * unchanged.
     */
    public static int withAlpha(int color, float alpha) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        int a = Color.alpha(color);
        a = Math.round(a * alpha);
        return Color.argb(a, r, g, b);
    }

    @ColorInt
    public static int getThemeColor(Context context, @AttrRes int attr) {
        // Falls back to 0 when the attribute is not set in the theme.
        return getThemeColorOrDefault(context, attr, 0);
    }

    @ColorInt
    public static int getThemeColorOrDefault(Context context, @AttrRes int attr, @ColorInt int def) {
        final TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, def);
        } finally {
            a.recycle();
        }
    }

    @Nullable
    public static Drawable getThemeDrawable(Context context, @AttrRes int attr) {
        return getThemeDrawableOrDefault(context, attr, null);
    }

    @Nullable
    private static Drawable getThemeDrawableOrDefault(Context context,
                                                      @AttrRes int attr,
                                                      @Nullable Drawable def) {
        final TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        Drawable result = null;
        try {
            // If getDrawable throws, result stays null, and def is not applied, because it is only
            // used after a call that completed.
            result = a.getDrawable(0);
            if (result == null && def != null) result = def;
        } catch (Throwable ignored) {
            // Fall back to whatever was resolved so far
        } finally {
            a.recycle();
        }
        return result;
    }

    public static int getThemeDimension(Context context, @AttrRes int attr) {
        // Falls back to -1 when the attribute is unset. The value is converted to whole pixels by
        // getDimensionPixelSize.
        return getThemeDimensionOrDefault(context, attr, -1);
    }

    public static int getThemeDimensionOrDefault(Context context, @AttrRes int attr, int def) {
        final TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return a.getDimensionPixelSize(0, def);
        } finally {
            a.recycle();
        }
    }

    public static boolean getThemeBoolean(Context context, @AttrRes int attr) {
        final TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            // Returns false when the attribute is not set.
            return a.getBoolean(0, false);
        } finally {
            a.recycle();
        }
    }
}
