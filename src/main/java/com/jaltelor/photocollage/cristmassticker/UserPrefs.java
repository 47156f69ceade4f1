/*
 * Opens the app's private "USER PREFS" preferences file (mode 0) and keeps one editor for it.
 * Callers read and write through these public fields.
 */
package com.jaltelor.photocollage.cristmassticker;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPrefs {
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    private String prefKey = "Key123";

    public UserPrefs(Context context) {
        preferences = context.getSharedPreferences("USER PREFS", 0);
        editor = preferences.edit();
    }
}
