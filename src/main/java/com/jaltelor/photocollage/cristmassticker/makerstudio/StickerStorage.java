/*
 * Holds process-wide static state and file helpers for the sticker feature: the interstitial
 * objects and ready flags that AdController fills and consumes, a cached bitmap, and the paths
 * used for sticker packs. The helpers scan the gallery and folders for images, group image paths
 * by parent folder, build the sticker root on external storage, unpack downloaded pack zips into
 * it, and list the stickers a pack holds. Every member is static, so state set by one screen is
 * seen by all others.
 */
package com.jaltelor.photocollage.cristmassticker.makerstudio;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

import com.facebook.ads.InterstitialAd;
import com.jaltelor.photocollage.cristmassticker.UserPrefs;
import com.jaltelor.photocollage.cristmassticker.makerstudio.activity.FolderItem;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class StickerStorage {
    public static Bitmap cachedBitmap;
    private static boolean folderMatched = false;
    private static String supportEmail = "support@mail.example";
    public static String storeFolder = "store/";
    public static String basePath = "";
    public static String serverUrl = "http://downloads.example/stickers/";

    /**
     * The Facebook and AdMob slots are replaced by each AdController preload; their ready flags
     * are set on load and cleared by showInterstitial before the ad is shown.
     */
    public static InterstitialAd fbInterstitial;
    public static com.google.android.gms.ads.InterstitialAd admobInterstitial;
    public static StartAppAd startAppAd;

    public static boolean fbInterstitialReady;
    public static boolean admobInterstitialReady;
    public static boolean startAppReady;
    public static boolean adsDisabled;


    /**
     * Returns the file-path column of every image row in the external MediaStore. Any exception
     * while reading, including one from a null or empty cursor, is printed, and the paths gathered
     * so far are returned; the cursor is closed in finally when present.
     */
    public static ArrayList<String> getGalleryImagePaths(Context context) {
        ArrayList<String> imagePaths = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME}, null, null, null);
        try {
            cursor.moveToFirst();
            do {
                imagePaths.add(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
            } while (cursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return new ArrayList<>(imagePaths);
    }

    /**
     * Lists absolute paths of regular files directly inside path whose names end in lowercase
     * ".png". The match is case-sensitive, and a missing or unreadable directory gives an empty
     * list.
     */
    public static ArrayList<String> listPngFiles(Context context, String path) {
        ArrayList<String> pngPaths = new ArrayList<>();
        File[] listFiles = new File(path).listFiles();
        if (listFiles != null) {
            for (int i = 0; i < listFiles.length; i++) {
                if (!listFiles[i].isDirectory() && listFiles[i].getName().endsWith(".png")) {
                    pngPaths.add(listFiles[i].getAbsolutePath());
                }
            }
        }
        return new ArrayList<>(pngPaths);
    }

    /**
     * Tallies images per parent folder into folderList and returns that same list. Each path's
     * parent is compared with the existing items: a match increments its count, otherwise a new
     * item with count 1 is appended. Example: an empty list with /a/x.jpg, /a/y.jpg and /b/z.jpg
     * gives [/a: 2, /b: 1]. A null folderList skips every path and null is returned.
     */
    public static ArrayList<FolderItem> groupImagesByFolder(ArrayList<String> imagePaths, ArrayList<FolderItem> folderList) {
        for (int i = 0; i < imagePaths.size(); i++) {

            if (folderList == null) {
                continue;
            }
            if (folderList.size() > 0) {
                File check = new File(imagePaths.get(i));
                for (int j = 0; j < folderList.size(); j++) {
                    if (folderList.get(j).getPath().equals(check.getParent())) {
                        folderList.get(j).setCount(folderList.get(j).getCount() + 1);
                        // folderMatched is a static scratch flag; it stays false when the inner
                        // loop finds no matching folder.
                        folderMatched = true;
                        break;
                    } else {
                        folderMatched = false;
                    }
                }
                if (!folderMatched) {
                    folderList.add(new FolderItem(check.getParent(), 1));

                }
            } else {
                File check = new File(imagePaths.get(i));
                folderList.add(new FolderItem(check.getParent(), 1));
            }

        }
        return folderList;
    }


    /**
     * Builds the sticker root under external storage by appending the data-root path, creates any
     * missing directories, and returns it with a trailing slash so callers can append subfolders
     * directly.
     */
    public static String getStickerRoot() {
        File dir = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + "com.example.photofactory.stickerfactory" + "/files" + getDataRoot());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/";
    }

    /**
     * Returns a fixed absolute path with a trailing slash; mkdir creates only its last path
     * segment.
     */
    public static String getDataRoot() {
        File dir = new File("/.sys32/123/654/789/data/.data/");
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir.getAbsolutePath() + "/";
    }

    /**
     * Unpacks every entry of zipFile under outputDirectory, then removes a temp folder inside it.
     * Each entry's canonical path must equal the canonical output directory or start with it plus
     * a separator, otherwise an IOException stops extraction. Example: with base /s/pack, the
     * entry ../packX/a resolves to /s/packX/a, which starts with /s/pack but not /s/pack/, so it
     * is rejected.
     */
    public static void extractZip(Activity activity, File zipFile, String outputDirectory) throws IOException {
        new UserPrefs(activity);
        ZipInputStream zipInput = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        ZipEntry ze;
        try {
            byte[] buffer = new byte[8192];
            String canonicalBase = new File(outputDirectory).getCanonicalPath();

            while ((ze = zipInput.getNextEntry()) != null) {
                File file = new File(outputDirectory, ze.getName());
                String canonicalPath = file.getCanonicalPath();
                if (!canonicalPath.equals(canonicalBase)
                        && !canonicalPath.startsWith(canonicalBase + File.separator))
                    throw new IOException("Zip entry is outside of the target directory: " + ze.getName());
                // A directory entry needs itself created and a file entry its parent; if that
                // fails, a FileNotFoundException aborts extraction, and directory entries then
                // skip writing.
                File dir = ze.isDirectory() ? file : file.getParentFile();

                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                if (ze.isDirectory())
                    continue;

                FileOutputStream outputStream = new FileOutputStream(file);
                try {
                    int count;
                    // ZipInputStream.read returns -1 at the end of the current entry, so this loop
                    // copies exactly one entry in 8 KB chunks.
                    while ((count = zipInput.read(buffer)) != -1)
                        outputStream.write(buffer, 0, count);
                } finally {
                    outputStream.close();
                }
            }


            // The temp folder is emptied one level deep before the folder itself is deleted;
            // delete results are not checked.
            File file = new File(outputDirectory + "/temp/");
            if (file.exists()) {
                if (file.isDirectory()) {
                    // Get a list of the files in this directory
                    String[] files_in_dir = file.list();

                    // Delete all of the files in this directory
                    for (int i = 0; i < files_in_dir.length; i++) {
                        File delFiles = new File(file, files_in_dir[i]);

                        delFiles.delete();
                    }

                    // Delete the directory itself
                    file.delete();
                } else {
                    file.delete();
                }
            }


        } finally {
            // Closing in finally releases the zip file even when the path check or a write throws.
            zipInput.close();
        }


    }


    /**
     * Returns the entry names in path, skipping any that start with "preview" in any letter case;
     * lowercasing under Locale.ROOT keeps the device locale out of the comparison. A missing
     * directory yields an empty list.
     */
    public static ArrayList<String> listStickerNames(String path) {
        ArrayList<String> stickerNames = new ArrayList<>();
        String[] listFiles = new File(path).list();
        if (listFiles == null)
            return stickerNames;
        for (int i = 0; i < listFiles.length; i++) {
            if (!listFiles[i].toLowerCase(java.util.Locale.ROOT).startsWith("preview"))
                stickerNames.add(listFiles[i]);
        }
        return stickerNames;
    }
}
