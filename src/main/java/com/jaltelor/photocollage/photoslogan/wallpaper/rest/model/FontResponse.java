/*
 * Gson model for the "Font" list of names. ResourceDownloader downloads those names, then replaces
 * the list through setFonts with the files found on disk.
 */
package com.jaltelor.photocollage.photoslogan.wallpaper.rest.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FontResponse {
    @SerializedName("Font")
    private ArrayList<String> fonts;

    public ArrayList<String> getFonts() {
        return fonts;
    }

    public void setFonts(ArrayList<String> fonts) {
        this.fonts = fonts;
    }
}
