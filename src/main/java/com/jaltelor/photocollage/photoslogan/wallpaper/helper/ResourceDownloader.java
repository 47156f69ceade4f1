/*
 * Keeps the typefaces folder in step with the font names in DataHolder.fontData. syncDirectory
 * compares the folder's file count with the list size. On a mismatch it fetches every listed font
 * over HTTP into the folder. It then replaces fontData's list with the names actually on disk, so
 * after a sync the list names local files rather than server entries.
 */
package com.jaltelor.photocollage.photoslogan.wallpaper.helper;

import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class ResourceDownloader {

    /**
     * Path being written by the current loop iteration, read by the IOException handler to delete
     * that file.
     */
    private static String savedFilePath = "";

    public static void syncDirectory(File directory) {
        String[] dirFiles = directory.list();

        // Only a count mismatch triggers downloads, and then every listed font is fetched again.
        // For example, with 3 names listed and 2 files present, all 3 are downloaded and the
        // existing ones are overwritten.
        if (DataHolder.fontData != null && dirFiles.length != DataHolder.fontData.getFonts().size())
            downloadMissingFiles(directory.getAbsolutePath());

        refreshFileList(directory);
    }

    private static void refreshFileList(File directory) {

        // Rebuilds the list from the files present now, so failed downloads drop out, and an empty
        // folder yields an empty list rather than null.
        String[] arr = directory.list();
        ArrayList<String> list = new ArrayList<>();
        if(arr.length != 0)
            Collections.addAll(list, Arrays.copyOf(arr, arr.length));
        if(DataHolder.fontData != null)
            DataHolder.fontData.setFonts(list);
    }


    private static void downloadMissingFiles(String path) {
        if(DataHolder.fontData != null) {
            HttpURLConnection urlConnection;
            String fileUrl;
            BufferedInputStream inputStream;
            int totalSize;

            int count = DataHolder.fontData.getFonts().size();
            for (int i = 0; i < count; i++) {
                // Each font gets its own try, so one failure never stops the rest. An IOException
                // removes the file in progress; any other exception is swallowed.
                try {
                    // Cleared first, so an early failure deletes no other font.
                    savedFilePath = "";
                    fileUrl = "http://www.font-host.example/" + DataHolder.fontData.getFonts().get(i);

                    URL url = new URL(fileUrl);
                    // Uri.encode escapes every character outside the allowed set. Slash, colon and
                    // percent are kept, so the scheme, path separators and existing escapes
                    // survive, while a space becomes %20.
                    String encodedPath = Uri.encode(url.toString(), "@#&=*+-_.,:!?()/~'%");
                    url = new URL(encodedPath);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setDoInput(true);
                    urlConnection.setRequestProperty("Accept-Encoding", "identity");

                    totalSize = urlConnection.getContentLength();
                    inputStream = new BufferedInputStream(urlConnection.getInputStream());

                    savedFilePath = path + fileUrl.substring(fileUrl.lastIndexOf("/"));
                    FileOutputStream fos = new FileOutputStream(savedFilePath);
                    BufferedOutputStream bos = new BufferedOutputStream(fos);


                    // Copy the stream into the file until the stream ends
                    byte[] data = new byte[8192];
                    long total = 0;
                    int bytesRead;
                    while ((bytesRead = inputStream.read(data)) != -1) {
                        bos.write(data, 0, bytesRead);
                        total += bytesRead;
                    }
                    // A negative totalSize means no Content-Length was sent, so the check is
                    // skipped. For example, 50000 bytes announced but 30000 read raises an
                    // IOException, and the handler deletes the file.
                    if (totalSize >= 0 && total < totalSize) {
                        throw new IOException("Could not completely read file "
                                + savedFilePath);
                    }

                    bos.flush();
                    fos.flush();
                    fos.close();
                    inputStream.close();
                } catch (IOException se) {
                    // A failed or short transfer leaves no partial font behind.
                    File file = new File(savedFilePath);
                    file.delete();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
