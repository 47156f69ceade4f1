/*
 * Reads and writes boolean and int values by key. ExitAppDialog uses it to keep its open counter
 * and its rated flag across launches.
 */
package com.jaltelor.photocollage.allmodules.exit;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All values share one preferences file, private to the app. With a null context the
 * setters do nothing and the getters return the default.
 */
public class PrefsHelper {

    public static void setPrefBoolean(Context context, String key, boolean value) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("CHUMOB+CO.,+LTD.", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = pref.edit();
            prefsEditor.putBoolean(key, value);
            // commit() writes synchronously before returning. Because of this, a flag set just
            // before the caller finishes the activity, as ExitAppDialog does, is already stored.
            prefsEditor.commit();
        }
    }

    public static boolean getPrefBoolean(Context context, String key, boolean defaultvalue) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("CHUMOB+CO.,+LTD.", Context.MODE_PRIVATE);
            // Returns the default when the key is absent. Reading a key stored with another type,
            // for example an int read as a boolean, throws ClassCastException.
            return pref.getBoolean(key, defaultvalue);
        }
        return defaultvalue;
    }

    public static void setPrefInt(Context context, String key, int value) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("CHUMOB+CO.,+LTD.", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = pref.edit();
            prefsEditor.putInt(key, value);
            prefsEditor.commit();
        }
    }

    public static int getPrefInt(Context context, String key, int defaultvalue) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("CHUMOB+CO.,+LTD.", Context.MODE_PRIVATE);
            return pref.getInt(key, defaultvalue);
        }
        return defaultvalue;
    }
}
