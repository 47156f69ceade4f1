/*
 * Keeps the pack list as JSON in the app's files folder, turns a shared zip into a new pack, and
 * asks the messaging app to enable a pack. savePacks and readPacks are a pair over the same
 * packs.json, and StickerPacks.loadPacks relies on readPacks. importArchive copies the shared
 * archive into the cache and unpacks it. It then builds a StickerPack whose constructor and
 * addSticker copy each image through copy, and adds the pack to the live list without saving it.
 */
package com.jaltelor.photocollage.cristmassticker.makerstudio;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltelor.photocollage.cristmassticker.makerstudio.WhatsAppBasedCode.StickerContentProvider;
import com.jaltelor.photocollage.cristmassticker.makerstudio.WhatsAppBasedCode.StickerPack;
import com.jaltelor.photocollage.photoslogan.wallpaper.helper.FileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.UUID;

/** Saves and reads the pack list, imports a pack archive and hands a pack to WhatsApp. */
public class DataArchiver {

    /**
     * The result arrives in the activity's onActivityResult under request code 200. The identifier
     * and the provider authority let the other app query StickerContentProvider for this pack.
     */
    public static void addToWhatsApp(StickerPack pack, Activity activity) {
        Intent intent = new Intent("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", pack.identifier);
        intent.putExtra("sticker_pack_authority", StickerContentProvider.AUTHORITY);
        intent.putExtra("sticker_pack_name", pack.name);
        try {
            activity.startActivityForResult(intent, 200);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "WhatsApp is not installed.", Toast.LENGTH_LONG).show();
        }
    }

    public static void savePacks(ArrayList<StickerPack> packs, Context context) {
        FileHelper.writeStringToFile(packsFile(context), new Gson().toJson(packs));
    }

    /** The packs savePacks wrote; none before the first save. */
    static ArrayList<StickerPack> readPacks(Context context) {
        // A missing file gives an empty list, and so does any read or parse failure, which is
        // printed. The trayImage field is transient, so Gson never stores it, and packs read back
        // have no decoded tray bitmap.
        if (packsFile(context).exists())
            try (Reader reader = new FileReader(packsFile(context))) {
                return new Gson().fromJson(reader, new TypeToken<ArrayList<StickerPack>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        return new ArrayList<>();
    }

    /**
     * Adds the pack in a shared zip archive laid out as the store's downloads: preview.png is the
     * tray, the other images are the stickers. The archive's file name is the pack's name.
     */
    public static void importArchive(Uri archive, Activity activity) {
        // Only a trailing .zip in any letter case is dropped, so "Party.ZIP" gives "Party" and
        // "a.zip.bak" stays whole.
        String name = new File(archive.getPath()).getName().replaceFirst("(?i)\\.zip$", "");
        // The cache copy keeps one fixed name and is overwritten by each import, while the unpack
        // folder gets a random name so imports do not share a folder.
        File zip = new File(activity.getCacheDir(), "import.zip");
        File folder = new File(activity.getCacheDir(), "import/" + UUID.randomUUID());
        try {
            copy(activity, archive, zip);
            StickerStorage.extractZip(activity, zip, folder.getPath());
            // Catches an archive that unpacked into nothing before a pack is built from it.
            if (!folder.isDirectory())
                throw new IOException("The archive holds no files: " + archive);
            StickerPack pack = new StickerPack(UUID.randomUUID().toString(), name, "Import",
                    Uri.fromFile(new File(folder, "preview.png")), "", "", "", "", activity);
            for (String sticker : StickerStorage.listStickerNames(folder.getPath()))
                pack.addSticker(Uri.fromFile(new File(folder, sticker)), activity);
            // The pack joins the list only after the stickers were walked; an exception thrown
            // earlier shows the toast and adds nothing.
            StickerPacks.addPack(pack);
        } catch (Exception e) {
            Toast.makeText(activity, "Cannot import the sticker pack.", Toast.LENGTH_LONG).show();
        }
    }

    /** Copies the content at uri into target, making its folder. */
    public static void copy(Context context, Uri uri, File target) throws IOException {
        // FileOutputStream does not create missing folders, so the parent is made first.
        target.getParentFile().mkdirs();
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int count;
            // Only count bytes are written, so a 10000-byte source goes out as 8192 and then 1808
            // bytes; read returns -1 at the end, and try-with-resources closes both streams even
            // when a read fails.
            while ((count = in.read(buffer)) != -1)
                out.write(buffer, 0, count);
        }
    }

    private static File packsFile(Context context) {
        return new File(context.getFilesDir(), "packs.json");
    }
}
