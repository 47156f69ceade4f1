/*
 * Reads the list of stored new-tab paths from the private USER PREFS preferences, where it is kept
 * as JSON under the newtab key; Main2Activity's adapter compares folder files against it.
 * loadNewTabs parses that JSON with Gson into a new ArrayList of strings on each call and returns
 * null when the key was never written.
 */
package com.jaltelor.photocollage.cristmassticker.makerstudio.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class TabPreferences {

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public String cipherMode = "BIT128";
    public String newTabKey = "newtab";

    public TabPreferences(Context context) {
        prefs = context.getSharedPreferences(
                "USER PREFS", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
    }

    public ArrayList<String> loadNewTabs() {
        Gson gson = new Gson();
        String json = prefs.getString(newTabKey, null);
        if (json != null) {
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            // Parsed twice: once for the error-level log line and once more for the list that is
            // returned.
            Log.e("newtab", gson.fromJson(json, type).toString());
            return gson.fromJson(json, type);
        }
        return null;
    }


}
