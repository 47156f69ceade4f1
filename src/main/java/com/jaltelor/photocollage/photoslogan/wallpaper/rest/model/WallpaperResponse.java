/*
 * Gson model for wallpaper categories under "Wallpapers_List". Unlike the other category types,
 * WallpaperCategory has a single "Icon" key instead of small and large icons. It has no selected
 * flag and no setters, so every value comes only from JSON.
 */
package com.jaltelor.photocollage.photoslogan.wallpaper.rest.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WallpaperResponse extends BaseResponse {
    @SerializedName("Wallpapers_List")
    private ArrayList<WallpaperCategory> wallpapers;

    public ArrayList<WallpaperCategory> getWallpapers() {
        return wallpapers;
    }

    public static class WallpaperCategory {
        @SerializedName("Category_Name")
        private String categoryName = "";
        @SerializedName("Icon")
        private String icon = "";
        @SerializedName("Banner")
        private String banner = "";
        /**
         * Null when the Images key is absent.
         */
        @SerializedName("Images")
        private ArrayList<String> images;

        public String getCategoryName() {
            return categoryName;
        }

        public String getIcon() {
            return icon;
        }

        public String getBanner() {
            return banner;
        }

        public ArrayList<String> getImages() {
            return images;
        }
    }
}
