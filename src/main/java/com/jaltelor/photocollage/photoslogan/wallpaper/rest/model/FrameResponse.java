/*
 * Gson model for the frame catalogue, read from the "Frames_List" array of FrameCategory entries.
 * FrameCategory also serves AssetLoader, which builds categories from bundled assets through the
 * setters. One type therefore describes both server frames and local frames.
 */
package com.jaltelor.photocollage.photoslogan.wallpaper.rest.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FrameResponse extends BaseResponse {
    @SerializedName("Frames_List")
    private ArrayList<FrameCategory> frames;

    public ArrayList<FrameCategory> getFrames() {
        return frames;
    }

    public static class FrameCategory {
        @SerializedName("Category_Name")
        private String categoryName = "";
        @SerializedName("IconSmall")
        private String iconSmall = "";
        @SerializedName("Banner")
        private String banner = "";
        @SerializedName("IconLarge")
        private String iconLarge = "";
        /**
         * Has no SerializedName, so Gson reads it from a JSON key named selected if one is
         * present; otherwise it stays false until AssetLoader sets it to true.
         */
        private boolean selected;

        /**
         * Left null when the JSON has no Images key, unlike the string fields, which default to
         * "".
         */
        @SerializedName("Images")
        private ArrayList<String> images;

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public String getIconSmall() {
            return iconSmall;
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

        public boolean getSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public ArrayList<String> getImages() {
            return images;
        }

        public void setImages(ArrayList<String> images) {
            this.images = images;
        }
    }
}
