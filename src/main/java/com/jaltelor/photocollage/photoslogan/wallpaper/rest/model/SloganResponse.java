/*
 * Gson model for the slogan catalogue under "Slogan_List". SloganCategory is also the type
 * AssetLoader fills through its setters from bundled slogan folders.
 */
package com.jaltelor.photocollage.photoslogan.wallpaper.rest.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SloganResponse extends BaseResponse {
    @SerializedName("Slogan_List")
    private ArrayList<SloganCategory> slogans;

    public ArrayList<SloganCategory> getSlogans() {
        return slogans;
    }

    /**
     * String fields default to "" through initializers. Gson keeps those defaults for missing keys
     * because the class has an implicit no-argument constructor.
     */
    public static class SloganCategory {
        @SerializedName("Category_Name")
        private String categoryName = "";
        @SerializedName("IconSmall")
        private String iconSmall = "";
        @SerializedName("Banner")
        private String banner = "";
        @SerializedName("IconLarge")
        private String iconLarge = "";
        /**
         * Stays null when Images is absent from the JSON; categories built by AssetLoader always
         * get a list, which may be empty.
         */
        @SerializedName("Images")
        private ArrayList<String> images;
        /**
         * Unannotated, so Gson maps it to a JSON key named selected; otherwise it is false until
         * AssetLoader sets it to true.
         */
        private boolean selected;

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public String getIconSmall() {
            return iconSmall;
        }

        public boolean getSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setIconSmall(String iconSmall) {
            this.iconSmall = iconSmall;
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

        public void setImages(ArrayList<String> images) {
            this.images = images;
        }
    }
}
