/*
 * Process-wide static slots for parsed server responses, each null until some caller assigns it.
 * There is no synchronization and no lifecycle here. ResourceDownloader checks fontData for null
 * before using it, and after a folder sync it replaces that object's list through setFonts.
 */
package com.jaltelor.photocollage.photoslogan.wallpaper.helper;

import com.jaltelor.photocollage.photoslogan.wallpaper.rest.model.AdsResponse;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.model.FontResponse;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.model.FrameResponse;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.model.LanguageSloganResponse;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.model.ServerData;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.model.SloganResponse;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.model.StickerResponse;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.model.WallpaperResponse;

public class DataHolder {

    /**
     * Each slot is independent: assigning serverData fills none of the per-type fields below.
     */
    public static ServerData serverData = null;
    public static StickerResponse stickerData = null;
    public static SloganResponse sloganData = null;
    public static WallpaperResponse wallpaperData = null;
    public static FrameResponse frameData = null;
    public static LanguageSloganResponse languageSloganData = null;
    public static FontResponse fontData = null;
    public static AdsResponse adsData = null;
}
