/*
 * Gson model for language-specific slogans, reusing the "Slogan_List" key and category shape of
 * SloganResponse. Its category type has no setters, so every value comes only from JSON.
 */
package com.jaltelor.photocollage.photoslogan.wallpaper.rest.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LanguageSloganResponse extends BaseResponse {
    @SerializedName("Slogan_List")
    private ArrayList<LanguageSloganCategory> slogans;

    public ArrayList<LanguageSloganCategory> getSlogans() {
        return slogans;
    }

    public static class LanguageSloganCategory {
        @SerializedName("Category_Name")
        private String categoryName = "";
        @SerializedName("IconSmall")
        private String iconSmall = "";
        @SerializedName("Banner")
        private String banner = "";
        @SerializedName("IconLarge")
        private String iconLarge = "";
        /**
         * Not annotated, so Gson maps it to a JSON key named selected; when that key is absent it
         * stays false, since nothing here sets it.
         */
        private boolean selected;

        /**
         * Null when the Images key is missing.
         */
        @SerializedName("Images")
        private ArrayList<String> images;

        public String getCategoryName() {
            return categoryName;
        }

        public String getIconSmall() {
            return iconSmall;
        }

        public boolean getSelected() {
            return selected;
        }

        public String getBanner() {
            return banner;
        }

        public String getIconLarge() {
            return iconLarge;
        }

        public ArrayList<String> getImages() {
            return images;
        }
    }

}
