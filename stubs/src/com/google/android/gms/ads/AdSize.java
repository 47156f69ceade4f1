package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' banner sizes (the stand-in's banners stay empty at any size). */
public class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();

    /**
     * Holds no size, unlike the library.
     */
    private AdSize() {
    }
}
