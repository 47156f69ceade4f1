/*
 * Downloads a sticker-pack zip for a StickerCategory and unpacks it into the sticker store,
 * reporting progress through DownloadListener. The constructor fixes the zip and extraction paths
 * and creates their directories. execute downloads on a background thread; onPostExecute then
 * starts a second AsyncTask that extracts the zip, deletes it, and reports onComplete or onFailed.
 * The failed flag is shared by both stages and is set by any exception.
 */
package com.jaltelor.photocollage.cristmassticker.makerstudio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.jaltelor.photocollage.cristmassticker.Rest.StickerCategory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class ZipDownloadTask extends AsyncTask<Void, String, Void> {

    private final StickerCategory stickerPackage;
    private DownloadListener listener;

    private final Context context;
    private String zipPath;
    private String extractPath;
    /**
     * Extraction starts only while this is still false, so a true value at the end of extraction
     * always comes from extraction itself.
     */
    private boolean failed;

    public ZipDownloadTask(Context context, StickerCategory stickerPackage, DownloadListener listener) {
        this.context = context;
        this.listener = listener;
        this.stickerPackage = stickerPackage;
        createDirectories();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onStart();
    }

    /**
     * Streams the server file named by getImage() into zipPath in 1 KB reads. The first connection
     * is used only for the content length, and url.openStream opens a second one for the data.
     * Progress is total * 100 / length: 512000 of 1024000 bytes gives 50, while an unknown length
     * of -1 gives negative values, which are only logged.
     */
    @Override
    protected Void doInBackground(Void... params) {
        // This listener call runs on the background thread, not the UI thread.
        listener.onWorking();
        int count;
        try {
            URL url = new URL(StickerStorage.serverUrl + stickerPackage.getImage());
            URLConnection connection = url.openConnection();
            connection.connect();
            int lengthOfFile = connection.getContentLength();
            Log.d("ANDRO_ASYNC", "Lenght of file: " + lengthOfFile);

            // download the file
            InputStream input = new BufferedInputStream(url.openStream());
            OutputStream output = new FileOutputStream(zipPath);

            byte data[] = new byte[1024];
            long total = 0;

            while ((count = input.read(data)) != -1) {
                total += count;
                // publishing the progress....
                publishProgress("" + (int) ((total * 100) / lengthOfFile));

                output.write(data, 0, count);

            }

            output.flush();

            output.close();
            input.close();

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as a malformed URL or an I/O error, marks the task failed for
            // onPostExecute.
            failed = true;
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        Log.d("Download File Async", progress[0]);
    }

    /**
     * Runs on the UI thread after the download; a failure reports onFailed, and otherwise
     * extraction begins.
     */
    @Override
    protected void onPostExecute(Void unused) {
        listener.onWorking();
        if (failed)
            listener.onFailed();
        else
            startExtraction();
    }

    @SuppressLint("StaticFieldLeak")
    private void startExtraction() {
        new AsyncTask<Void, String, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                listener.onWorking();
            }

            @Override
            protected Void doInBackground(Void... params) {
                listener.onWorking();
                try {
                    // The context must be an Activity for this cast; a ClassCastException is
                    // caught like any other error and reported as a failure.
                    StickerStorage.extractZip((Activity) context, new File(zipPath), extractPath);
                } catch (Exception e) {
                    e.printStackTrace();
                    failed = true;
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(String... progress) {
                Log.d("Extract File Async", progress[0]);
            }

            @Override
            protected void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                // The zip is deleted whether or not extraction succeeded, before the listener is
                // told.
                new File(zipPath).delete();
                if (failed)
                    listener.onFailed();
                else
                    listener.onComplete();
            }
        }.execute(new Void[0]);
    }

    /**
     * Extraction goes to <root>/store/Stickers/<subcat> and the zip to
     * <root>/store/temp/<subcat>.zip; both directories are created here, on the thread that
     * constructs the task.
     */
    @SuppressLint("LongLogTag")
    private void createDirectories() {
        extractPath = StickerStorage.getStickerRoot()
                + StickerStorage.storeFolder
                + "Stickers/"
                + stickerPackage.getSubcatName();
        String basePath = StickerStorage.getStickerRoot()
                + StickerStorage.storeFolder
                + "temp/";
        zipPath = basePath + stickerPackage.getSubcatName() + ".zip";
        File base = new File(basePath);
        if (!base.exists()) {
            base.mkdirs();
        }
        File store = new File(extractPath);
        if (!store.exists()) {
            store.mkdirs();
        }
    }

    /**
     * Callbacks arrive as onStart, then onWorking several times (some from background threads),
     * then exactly one of onComplete or onFailed.
     */
    public interface DownloadListener {
        void onStart();

        void onWorking();

        void onComplete();

        void onFailed();
    }
}
