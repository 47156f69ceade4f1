package com.jaltelor.photocollage.allmodules.exit;

/** One app of the exit dialog's feed. */
public class SuggestedApp {
    /**
     * All fields are public and stay null until set.
     */
    public String appName;
    public String developer;
    public String logo;
    public String description;
    public String banner;
    public String promotionLink;
    public String packageName;
}
