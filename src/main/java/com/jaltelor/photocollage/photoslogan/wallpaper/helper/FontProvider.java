/*
 * Loads four bundled TrueType fonts from the APK assets, all inside the constructor, and hands
 * back the same Typeface instances on every getter call. Building an instance therefore costs four
 * asset reads. Typeface.createFromAsset throws at runtime if any named file is missing, so
 * construction fails rather than yielding a partial provider.
 */
package com.jaltelor.photocollage.photoslogan.wallpaper.helper;

import android.content.Context;
import android.graphics.Typeface;

public class FontProvider {
    private final Typeface creepyFont;
    private final Typeface exoBlackFont;
    private final Typeface lostHighwayFont;
    private final Typeface residentEvilFont;

    public FontProvider(Context context) {
        creepyFont = Typeface.createFromAsset(context.getAssets(), "typeface/creepy.ttf");
        exoBlackFont = Typeface.createFromAsset(context.getAssets(), "typeface/exoblack.ttf");
        lostHighwayFont = Typeface.createFromAsset(context.getAssets(), "typeface/lost_highway.ttf");
        residentEvilFont = Typeface.createFromAsset(context.getAssets(), "typeface/resident_evil.ttf");
    }

    public Typeface getCreepyFont() {
        return creepyFont;
    }

    public Typeface getLostHighwayFont() {
        return lostHighwayFont;
    }

    public Typeface getResidentEvilFont() {
        return residentEvilFont;
    }

    public Typeface getExoBlackFont() {
        return exoBlackFont;
    }
}
