/*
 * Works out where images are saved and shares a saved image with other apps. A custom directory
 * stored in default shared preferences under "save_image_directory_custom" takes priority over a
 * default path built from external storage and the directory string resource.
 * resolvePreferredDirectory accepts the custom path only after isDirectoryWritable manages to
 * write a probe file there; otherwise it keeps the default and can show a toast on the UI thread.
 * shareToTwitter sends a JPEG through ACTION_SEND, and isPackageInstalled looks up a package by
 * name.
 */
package com.jaltelor.photocollage.allmodules.imagesavelib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.artificialapps.photofactory.stickerfactory.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;

public class ImageSaveUtils {

    private static final String LOG_TAG = "b";

    /**
     * Returns the custom preference whenever it is set, without checking access, and adds a
     * trailing separator to it; the default path is the storage root with the resource string
     * appended directly.
     */
    public static String getSaveDirectory(Context context){
        String directoryPath = Environment.getExternalStorageDirectory().getAbsolutePath() + context.getResources().getString(R.string.directory);
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String customDirectory = defaultSharedPreferences.getString("save_image_directory_custom", null);
        if (customDirectory != null) {
            return customDirectory + File.separator;
        }

        return directoryPath;
    }

    public static String resolvePreferredDirectory(final Context context, boolean showToast, boolean forced, boolean useStandardPicDir) {
        // useStandardPicDir picks the public Pictures directory, then a separator, then the
        // resource string; otherwise the resource string is appended straight to the storage root,
        // as in getSaveDirectory.
        String directoryPath = useStandardPicDir ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + context.getResources().getString(R.string.directory) : Environment.getExternalStorageDirectory().getAbsolutePath() + context.getResources().getString(R.string.directory);
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String customDirectory = defaultSharedPreferences.getString("save_image_directory_custom", null);
        if (customDirectory != null) {
            String savedPath = customDirectory + File.separator;
            // Forced mode returns the custom path with no access check and without logging it.
            if (forced) {
                return savedPath;
            }

            File directory = new File(savedPath);
            // Only a directory that passes all three checks replaces the default; otherwise the
            // default path stays in directoryPath and is returned.
            if (directory.canRead() && directory.canWrite() && isDirectoryWritable(savedPath)) {
                directoryPath = savedPath;
            } else if (showToast) {
                // The anonymous Runnable can only capture a final local, and directoryPath is
                // reassigned above, so the fallback path is copied first. The cast means context
                // must be an Activity when showToast is true and the checks fail.
                final String defaultPath = directoryPath;
                ((Activity) context).runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(context, String.format(context.getString(R.string.save_image_directory_error_message), defaultPath), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                        toast.show();
                    }
                });
            }

            Log.e(LOG_TAG, "prefDir " + savedPath);
        }
        // Also logs the result of getSaveDirectory, which always uses the storage-root default and
        // so can differ from directoryPath when useStandardPicDir is true.
        Log.e(LOG_TAG, "getPrefferredDirectoryPathEx " + getSaveDirectory(context));
        Log.e(LOG_TAG, "getPrefferredDirectoryPath " + directoryPath);
        return directoryPath;
    }

    // Checks write access by writing a probe file into the directory and deleting it again.
    public static boolean isDirectoryWritable(String directory) {
        boolean writable = false;
        try {
            File file = new File(directory);
            // The probe name is joined with no separator, so the caller's path must end in one;
            // for example "/sdcard/x/" gives "/sdcard/x/mpp".
            String probePath = directory + "mpp";
            // Creates missing directories as a side effect of the check; the mkdirs result is
            // ignored, and a failure shows up when the stream is opened.
            file.mkdirs();
            Writer outputStreamWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(probePath), "utf-8"));
            try {
                outputStreamWriter.write("Something");
                // The result depends only on whether the write succeeded; whether the probe file
                // was deleted is just logged.
                writable = true;
                outputStreamWriter.close();
                Log.e(LOG_TAG, "f.delete() = " + new File(probePath).delete());
                try {
                    // Closing a second time after a successful close is harmless for these
                    // writers, and any exception it throws is swallowed.
                    outputStreamWriter.close();
                } catch (Exception ignored) {
                }
                return writable;
            } catch (IOException e) {
                try {
                    Log.e(LOG_TAG, e.toString());
                    try {
                        outputStreamWriter.close();
                    } catch (Exception ignored) {
                    }
                } catch (Throwable th) {
                    try {
                        outputStreamWriter.close();
                    } catch (Exception ignored) {
                    }
                }
                return writable;
            } catch (Throwable th) {
                outputStreamWriter.close();
                return writable;
            }
        } catch (IOException e) {
            // An exception thrown while opening the probe stream, for example because access is
            // denied, ends here and returns false.
            Log.e(LOG_TAG, e.toString());
            return writable;
        }
    }

    public static void shareToTwitter(final Context context, String text, String imagePath) {
        // When context or imagePath is null, the method returns without doing anything.
        if (context != null && imagePath != null) {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                File file = new File(imagePath);
                intent.setType("image/jpeg");
                intent.putExtra(Intent.EXTRA_TEXT, text);
                // From API 24, exposing file URIs to other apps throws an exception, so a
                // FileProvider URI with authority "<package>.provider" and a read grant is used
                // instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file));
                } else {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                }
                List<ResolveInfo> queryIntentActivities = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                Iterator<ResolveInfo> it = queryIntentActivities.iterator();
                boolean found = false;
                while (it.hasNext()) {
                    ResolveInfo resolveInfo = it.next();
                    // Matches on the activity class name containing "twitter", case-sensitively,
                    // and pins the first match as the explicit target.
                    if (resolveInfo.activityInfo.name.contains("twitter")) {
                        intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    // When no activity matches, the user picks from every app that can handle the
                    // send.
                    intent = Intent.createChooser(intent, "Choose one");
                }
                context.startActivity(intent);
            } catch (Exception e) {
                Toast toast = Toast.makeText(context, context.getString(R.string.save_image_no_twitter_app), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();
            }
        }
    }

    public static boolean isPackageInstalled(String packagename, Activity context) {
        PackageManager pm = context.getPackageManager();
        try {
            // NameNotFoundException is the only signal used, so any package the manager can
            // resolve counts as installed.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
