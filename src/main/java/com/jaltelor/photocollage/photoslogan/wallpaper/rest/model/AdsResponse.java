/*
 * Gson model for an ads feed holding two lists of app promotions, home and blink, each entry an
 * AdsDetails. Either list stays null when its key is absent from the JSON, so callers must check
 * both before iterating.
 */
package com.jaltelor.photocollage.photoslogan.wallpaper.rest.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AdsResponse {
    @SerializedName("homeAdsDetails")
    private ArrayList<AdsDetails> homeAdsDetails;
    @SerializedName("blinkAdsDetails")
    private ArrayList<AdsDetails> blinkAdsDetails;

    public ArrayList<AdsDetails> getBlinkAdsDetails() {
        return blinkAdsDetails;
    }

    public ArrayList<AdsDetails> getHomeAdsDetails() {
        return homeAdsDetails;
    }

    /**
     * Has the implicit no-argument constructor, so Gson runs these field initializers. A missing
     * key therefore leaves appName as "" and itemId as 1, not null or 0.
     */
    public static final class AdsDetails {

        @SerializedName("no")
        private int number = 0;
        @SerializedName("id")
        private int itemId = 1;

        @SerializedName("app_name")
        private String appName = "";
        @SerializedName("app_package")
        private String appPackage = "";
        @SerializedName("app_icon")
        private String appIcon = "";
        @SerializedName("gdc_name")
        private String gdcName = "";
        @SerializedName("banner")
        private String banner = "";
        @SerializedName("description")
        private String description = "";
        /**
         * Rating and download are kept as text; nothing here parses them as numbers.
         */
        @SerializedName("rating")
        private String rating = "";
        @SerializedName("download")
        private String download = "";

        public String getAppName() {
            return appName;
        }

        public String getAppPackage() {
            return appPackage;
        }

        public String getAppIcon() {
            return appIcon;
        }

        public String getBanner() {
            return banner;
        }

        public String getDescription() {
            return description;
        }

        public String getRating() {
            return rating;
        }

        public String getDownload() {
            return download;
        }
    }
}
