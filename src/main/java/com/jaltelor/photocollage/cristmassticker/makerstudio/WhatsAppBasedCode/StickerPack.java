package com.jaltelor.photocollage.cristmassticker.makerstudio.WhatsAppBasedCode;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.jaltelor.photocollage.cristmassticker.makerstudio.DataArchiver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A sticker pack. The tray image and the stickers are copied into files/packs/&lt;identifier&gt;/,
 * where the sticker provider serves them; the fields are what DataArchiver saves.
 */
public class StickerPack {
    /**
     * Gson saves these fields under their names. A renamed field is not read back from packs
     * already saved.
     */
    public String identifier, name, publisher, publisherEmail, publisherWebsite, privacyPolicyWebsite, licenseAgreementWebsite;
    /** Path of the pack's copy of the tray image. */
    public String trayIcon;
    /** Paths of the pack's copies of its stickers. */
    private List<String> stickers = new ArrayList<>();
    /**
     * transient keeps the bitmap out of packs.json, so a loaded pack has none until setTrayImage.
     */
    transient Bitmap trayImage;

    public StickerPack(String identifier, String name, String publisher, Uri trayImageUri, String publisherEmail,
                       String publisherWebsite, String privacyPolicyWebsite, String licenseAgreementWebsite, Context context) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
        // The tray is always stored as tray.png in the pack folder, whatever the source is called.
        File tray = new File(context.getFilesDir(), "packs/" + identifier + "/tray.png");
        trayIcon = tray.getPath();
        copy(context, trayImageUri, tray);
    }

    public void addSticker(Uri uri, Context context) {
        // The copy keeps the source's file name: .../a/star.webp becomes
        // packs/<identifier>/star.webp.
        File sticker = new File(context.getFilesDir(), "packs/" + identifier + "/" + new File(uri.getPath()).getName());
        // Only a sticker whose copy succeeded is listed.
        if (copy(context, uri, sticker))
            stickers.add(sticker.getPath());
    }

    /**
     * The live list, not a copy; a caller that changes it changes the pack.
     */
    public List<String> getStickers() {
        return stickers;
    }

    public void setTrayImage(Bitmap trayImage) {
        this.trayImage = trayImage;
    }

    /** Copies the content at uri into the pack's folder; false if it cannot be read. */
    private static boolean copy(Context context, Uri uri, File target) {
        try {
            DataArchiver.copy(context, uri, target);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
