/*
 * Resolves fixed locations under the app's private files directory and writes text into them. Only
 * the typefaces folder is created on demand, through ensureSubDirectory and then ensureDirectory;
 * the three data-file getters just build paths. writeStringToFile overwrites the target as UTF-8
 * bytes and prints, rather than rethrows, any I/O error.
 */
package com.jaltelor.photocollage.photoslogan.wallpaper.helper;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.internal.Util;

public class FileHelper {

    private static String ensureSubDirectory(Context context, String subdirectory) {
        assert context != null;
        File directory = new File(context.getFilesDir().getPath(), subdirectory);
        return ensureDirectory(directory);
    }

    private static String getFilesDirPath(Context context) {
        return context.getFilesDir().getPath();
    }

    /**
     * Returns an empty string when the directory is absent and mkdirs fails, so getTypefacesDir
     * then wraps that string instead of raising an error.
     */
    private static String ensureDirectory(File file) {
        if(!file.exists() && !file.mkdirs()) {
            return "";
        } else {
            return file.getAbsolutePath();
        }
    }

    public static File getTypefacesDir(Context context) {
        return new File(ensureSubDirectory(context, "typefaces"));
    }

    public static File getTypefaceDataFile(Context context) {
        return new File(getFilesDirPath(context), "TypefaceData");
    }

    public static File getStoreDataFile(Context context) {
        return new File(getFilesDirPath(context), "StoreData");
    }

    public static File getAdsDataFile(Context context) {
        return new File(getFilesDirPath(context), "AdsData");
    }

    public static void writeStringToFile(File file, String content) {
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            outputStream.write(content.getBytes(Util.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
