/*
 * Downloads a file from a URL into a folder under the app's files directory and names it after the
 * last URL segment. downloadFile finds the target through fileFromUrl, getDownloadFile and
 * getCacheDir, and getCacheDir creates the folder as a side effect. It then hands
 * PromoDialogHelper.download a FileAsyncHttpResponseHandler that writes to that file. The
 * DownloadCallback gets the absolute path on success, or onFailure otherwise.
 */
package com.jaltelor.photocollage.allmodules.filedownload;

import android.content.Context;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.jaltelor.photocollage.allmodules.promodialog.PromoDialogHelper;

import cz.msebera.android.httpclient.Header;

import java.io.File;

public class FileUtils {

    public interface DownloadCallback {
        void onSuccess(String path);

        void onFailure();
    }

    public static void downloadFile(Context context, String fileUrl, String folderName, final DownloadCallback callback) {
        File target = fileFromUrl(context, fileUrl, folderName);
        // Fails at once, with no request, when the context is null or the folder could not be
        // made, so the callback is always called exactly once.
        if (target != null && target.getParentFile().isDirectory()) {
            PromoDialogHelper.download(fileUrl, null, new FileAsyncHttpResponseHandler(target) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, File file) {
                    callback.onSuccess(file.getAbsolutePath());
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable exception, File file) {
                    callback.onFailure();
                }
            });
        } else {
            callback.onFailure();
        }
    }

    public static File fileFromUrl(Context context, String url, String folderName) {
        // Keeps the text after the last '/'; for example "/img/a.png" gives "a.png", a URL ending
        // in '/' gives an empty name, and a URL with no '/' is used whole.
        String filename = url.substring(url.lastIndexOf('/') + 1, url.length());
        // The empty instanceId means the folder is just the files directory plus folderName.
        return getDownloadFile(filename, context, "", folderName);
    }

    public static File getDownloadFile(String filename, Context context, String instanceId, String folderName) {
        if (context == null) {
            return null;
        }
        File file = null;
        File cacheDir = getCacheDir(context, instanceId, folderName);
        if (cacheDir != null) {
            file = new File(cacheDir, filename);
        }
        return file;
    }

    public static File getCacheDir(Context context, String instanceId, String folderName) {
        if (context == null) {
            return null;
        }

        File directory = context.getFilesDir();
        if (directory == null) {
            String appDataDir = getAppDataDir(context);
            if (appDataDir == null) {
                return null;
            }
            // Fallback path used when getFilesDir returns null; it is built the same way as below,
            // by plain concatenation.
            File cacheFolder = new File(appDataDir + folderName + instanceId);
            cacheFolder.mkdir();
            return cacheFolder;
        } else {
            // folderName needs its own leading separator, for example "/promo" gives
            // ".../files/promo", and instanceId is appended without one. mkdir ignores failure and
            // creates only one level, so a missing parent leaves no directory and downloadFile
            // reports failure.
            File cacheFolder = new File(directory.getAbsolutePath() + folderName + instanceId);
            cacheFolder.mkdir();
            return cacheFolder;
        }
    }

    public static String getAppDataDir(Context context) {
        try {
            // Rebuilds the usual files path from the package data directory; any lookup error
            // gives null, and getCacheDir then returns null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.dataDir + "/files";
        } catch (Exception e) {
            return null;
        }
    }
}
