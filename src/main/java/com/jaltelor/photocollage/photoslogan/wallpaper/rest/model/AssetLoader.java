/*
 * Builds sticker, slogan and frame categories from folders bundled in the APK assets, filling
 * three shared static lists on a background AsyncTask. startLoading clears the lists in
 * onPreExecute, then doInBackground scans each asset root in turn. Each subfolder becomes one
 * category: the first entry that list returns is its icon, and the files inside the second entry
 * are its images. A listing IOException silently ends the scan of that root.
 */
package com.jaltelor.photocollage.photoslogan.wallpaper.rest.model;

import android.os.AsyncTask;

import com.jaltelor.photocollage.photoslogan.wallpaper.adsconfig.AppController;

import java.io.IOException;
import java.util.ArrayList;

public class AssetLoader {

    /**
     * These list references are final and are refilled in place, so code holding them sees the new
     * contents once the task has run.
     */
    public static final ArrayList<SloganResponse.SloganCategory> sloganList = new ArrayList<>();
    public static final ArrayList<StickerResponse.StickerCategory> stickerList = new ArrayList<>();
    public static final ArrayList<FrameResponse.FrameCategory> frameList = new ArrayList<>();

    static class LoadAssetsTask extends AsyncTask<Void,Void,Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing before the background work means a repeated startLoading replaces
            // categories instead of duplicating them.
            sloganList.clear();
            stickerList.clear();
            frameList.clear();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            loadAllAssets();
            loadStickerAssets();
            loadFrameAssets();
            return null;
        }
    }

    /**
     * AsyncTask requires execute to be called from the main thread; each call starts a new task.
     */
    public static void startLoading() {
        new LoadAssetsTask().execute();
    }

    static void loadAllAssets() {
        loadSloganAssets();
    }

    private static ArrayList<String> listAssetPaths(ArrayList<String> filenameList, String path) {
        try {
            String[] list = AppController.getInstance().getApplicationContext().getAssets().list(path);
            assert list != null;
            if (list.length != 0) {
                for (String file : list) {
                    filenameList.add("assets://" + path + "/" + file);
                }
            }
        } catch (IOException ignored) {}

        return filenameList;
    }

    private static void loadStickerAssets() {
        try {
            String[] list = AppController.getInstance().getApplicationContext().getAssets().list("sticker");
            assert list != null;
            if (list.length != 0) {
                // Each category folder needs at least two entries, because icons[0] and icons[1]
                // are indexed directly. A folder with fewer throws ArrayIndexOutOfBoundsException,
                // which the IOException catch does not handle.
                for (String dir : list) {
                    StickerResponse.StickerCategory category = new StickerResponse.StickerCategory();
                    String[] icons = AppController.getInstance().getApplicationContext().getAssets().list("sticker/" + dir);
                    assert icons != null;
                    category.setSelected(true);
                    category.setIconSmall("assets://sticker/" + dir + "/" + icons[0]);
                    category.setCategoryName(dir);

                    category.setImages(listAssetPaths(new ArrayList<>(), "sticker/" + dir + "/" + icons[1]));

                    stickerList.add(category);
                }
            }
        } catch (IOException ignored) {}
    }

    /**
     * Same folder layout and rules as loadStickerAssets, applied to the slogan root and
     * sloganList.
     */
    private static void loadSloganAssets() {
        try {
            String[] list = AppController.getInstance().getApplicationContext().getAssets().list("slogan");
            assert list != null;
            if (list.length != 0) {
                for (String dir : list) {
                    SloganResponse.SloganCategory category = new SloganResponse.SloganCategory();
                    String[] icons = AppController.getInstance().getApplicationContext().getAssets().list("slogan/" + dir);
                    assert icons != null;
                    category.setSelected(true);
                    category.setIconSmall("assets://slogan/" + dir + "/" + icons[0]);
                    category.setCategoryName(dir);

                    category.setImages(listAssetPaths(new ArrayList<>(), "slogan/" + dir + "/" + icons[1]));
                    sloganList.add(category);
                }
            }
        } catch (IOException ignored) {}
    }

    /**
     * Same folder layout and rules as loadStickerAssets, applied to the frame root and frameList.
     */
    private static void loadFrameAssets() {
        try {
            String[] list = AppController.getInstance().getApplicationContext().getAssets().list("frame");
            assert list != null;
            if (list.length != 0) {
                for (String dir : list) {
                    FrameResponse.FrameCategory category = new FrameResponse.FrameCategory();
                    String[] icons = AppController.getInstance().getApplicationContext().getAssets().list("frame/" + dir);
                    assert icons != null;
                    category.setSelected(true);
                    category.setIconSmall("assets://frame/" + dir + "/" + icons[0]);
                    category.setCategoryName(dir);

                    category.setImages(listAssetPaths(new ArrayList<>(), "frame/" + dir + "/" + icons[1]));
                    frameList.add(category);
                }
            }
        } catch (IOException ignored) {}
    }
}
