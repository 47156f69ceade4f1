/*
 * Wraps the private "USER PREFS" SharedPreferences file with typed accessors for two hint flags
 * and a video-ad counter, all writing through one editor created in the constructor.
 */
package com.jaltelor.photocollage.cristmassticker.makerstudio;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {
    public SharedPreferences.Editor editor;
    public String hint1Key = "hint1";
    public String hintKey = "hint";

    public SharedPreferences prefs;

    private String vidAdsCountKey = "VidAdsCount";
    private String appCountKey = "AppCount";

    public AppPrefs(Context context) {
        prefs = context.getSharedPreferences("USER PREFS", 0);
        editor = prefs.edit();
    }

    /**
     * Hint flags default to true, so a fresh install shows both hints until a setter stores false.
     */
    public boolean getHintKey() {
        return prefs.getBoolean(hintKey, true);
    }

    public void setHintKey(boolean hint) {
        editor.putBoolean(hintKey, hint).commit();
    }

    public boolean getHint1Key() {
        return prefs.getBoolean(hint1Key, true);
    }

    public void setHint1Key(boolean hint) {
        editor.putBoolean(hint1Key, hint).commit();
    }

    /**
     * The counter defaults to 0; every setter uses commit, which writes synchronously before
     * returning.
     */
    public int getVidAdsCountKey() {
        return this.prefs.getInt(this.vidAdsCountKey, 0);
    }

    public void setVidAdsCountKey(int c) {
        this.editor.putInt(this.vidAdsCountKey, c).commit();
    }
}
