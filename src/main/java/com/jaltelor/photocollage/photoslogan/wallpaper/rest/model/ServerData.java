/*
 * Gson model for the combined server payload, with one response per content type under its own
 * key. A missing key leaves that getter returning null, so each section must be null-checked on
 * its own. Nothing here copies the sections into DataHolder's separate slots.
 */
package com.jaltelor.photocollage.photoslogan.wallpaper.rest.model;

import com.google.gson.annotations.SerializedName;

public class ServerData {
    @SerializedName("Stickers")
    private StickerResponse stickers;
    @SerializedName("Slogans")
    private SloganResponse slogans;
    @SerializedName("Wallpapers")
    private WallpaperResponse wallpapers;
    @SerializedName("Frames")
    private FrameResponse frames;
    @SerializedName("Language_Slogans")
    private LanguageSloganResponse languageSlogans;

    public StickerResponse getStickers() {
        return stickers;
    }

    public SloganResponse getSlogans() {
        return slogans;
    }

    public WallpaperResponse getWallpapers() {
        return wallpapers;
    }


    public LanguageSloganResponse getLanguageSlogans() {
        return languageSlogans;
    }

    public FrameResponse getFrames() {
        return frames;
    }
}
