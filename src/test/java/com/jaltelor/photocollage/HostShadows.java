package com.jaltelor.photocollage;

import android.content.res.AssetManager;
import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedHashSet;

/** Host fixes for Robolectric 4.18.1 on SDK 35, set in robolectric.properties. */
public class HostShadows {

    /**
     * AssetManager.list(path) gives every file below the path with its relative path
     * ("Love/images/1.png"), where Android gives the direct entries ("Love"), which AssetLoader
     * walks. This keeps the first segment of each name.
     */
    @Implements(value = AssetManager.class, minSdk = 34)
    public static class AssetList extends ShadowArscAssetManager14 {

        @Implementation
        protected static String[] nativeList(long ptr, String path) throws IOException {
            // The SDK 10 shadow's listing, which gives the nested relative paths described above.
            String[] names = ShadowArscAssetManager10.nativeList(ptr, path);
            if (names == null) {
                // A path with no listing stays null.
                return null;
            }
            // A LinkedHashSet keeps the first-seen order and drops repeats: "Love/images/1.png"
            // and "Love/images/2.png" give one "Love".
            LinkedHashSet<String> entries = new LinkedHashSet<>();
            for (String name : names) {
                entries.add(name.split("/")[0]);
            }
            return entries.toArray(new String[0]);
        }
    }

    /**
     * SDK 35 decodes a file (ImageView.setImageURI on a content or file Uri) through an nCreate
     * with a length argument that the legacy decoder shadow lacks (and it decodes no file
     * descriptor): this reads the file and decodes its bytes.
     */
    @Implements(value = ImageDecoder.class, minSdk = 35)
    public static class FileDecoder extends ShadowImageDecoder {

        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) throws IOException {
            // Reads from the descriptor's current position to its end, so the length argument is
            // not used. The stream stays open because closing it would close the caller's
            // descriptor.
            byte[] bytes = new FileInputStream(fd).readAllBytes();
            return ImageDecoder_nCreateByteArray(bytes, 0, bytes.length, src);
        }
    }

    /**
     * Closing a file descriptor reads its private int by reflection, which JDK 17 refuses
     * (java.io is not opened): this closes it through the JDK instead.
     */
    @Implements(className = "libcore.io.IoBridge", isInAndroidSdk = false)
    public static class FdClose {

        @Implementation
        protected static void closeAndSignalBlockedThreads(FileDescriptor fd) throws IOException {
            // A null or invalid descriptor is skipped. Closing a FileInputStream made on the
            // descriptor closes the descriptor itself.
            if (fd != null && fd.valid()) {
                new FileInputStream(fd).close();
            }
        }
    }
}
