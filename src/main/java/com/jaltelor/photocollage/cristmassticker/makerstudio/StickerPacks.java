package com.jaltelor.photocollage.cristmassticker.makerstudio;

import android.content.Context;

import com.jaltelor.photocollage.cristmassticker.makerstudio.WhatsAppBasedCode.StickerPack;

import java.util.ArrayList;

/** The packs of the app, one live list shared by the screens and the sticker provider. */
public class StickerPacks {
    /**
     * Static, so the list lives as long as the process. getPacks hands out this same object, not a
     * copy.
     */
    private static final ArrayList<StickerPack> packs = new ArrayList<>();

    public static void addPack(StickerPack pack) {
        packs.add(pack);
    }

    /**
     * Linear search. It returns null for an unknown identifier and the first match on duplicates.
     */
    public static StickerPack findPack(String identifier) {
        for (StickerPack pack : packs)
            if (pack.identifier.equals(identifier))
                return pack;
        return null;
    }

    /** Replaces the list's contents with the packs DataArchiver.savePacks wrote. */
    public static void loadPacks(Context context) {
        // Cleared first, so packs added since the last save are dropped.
        packs.clear();
        packs.addAll(DataArchiver.readPacks(context));
    }

    public static ArrayList<StickerPack> getPacks() {
        return packs;
    }
}
