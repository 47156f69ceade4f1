/*
 * Serves the in-memory pack list to the messaging app over four URI shapes, reading the saved
 * packs first when the list is empty. query answers the metadata of all packs or of one pack, and
 * the sticker file names of a pack. openAssetFile opens the tray or a sticker by pack id and file
 * name. Both go through files(), which walks the same pack list, so any file name a cursor lists
 * is one openAssetFile can find. Writes are refused.
 */
package com.jaltelor.photocollage.cristmassticker.makerstudio.WhatsAppBasedCode;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.jaltelor.photocollage.cristmassticker.makerstudio.StickerPacks;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Read-only provider of the packs for WhatsApp: metadata, metadata/&lt;id&gt;, stickers/&lt;id&gt;
 * and the files at stickers_asset/&lt;id&gt;/&lt;file name&gt;.
 */
public class StickerContentProvider extends ContentProvider {
    public static final String AUTHORITY = "com.artificialapps.photofactory.stickerfactory.stickercontentprovider";
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Each "*" in the patterns matches exactly one path segment, so stickers/abc matches STICKERS
     * but stickers/abc/x matches nothing.
     */
    private static final int METADATA = 1, PACK = 2, STICKERS = 3, ASSET = 4;

    static {
        MATCHER.addURI(AUTHORITY, "metadata", METADATA);
        MATCHER.addURI(AUTHORITY, "metadata/*", PACK);
        MATCHER.addURI(AUTHORITY, "stickers/*", STICKERS);
        MATCHER.addURI(AUTHORITY, "stickers_asset/*/*", ASSET);
    }

    @Override
    public boolean onCreate() {
        // Nothing is loaded here; packs() reads the pack list on the first query.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        // METADATA gives every pack; PACK keeps only the pack whose identifier equals the last
        // segment, so an unknown id yields an empty cursor rather than an error.
        if (match == METADATA || match == PACK) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_pack_identifier", "sticker_pack_name",
                    "sticker_pack_publisher", "sticker_pack_icon", "android_play_store_link", "ios_app_download_link",
                    "sticker_pack_publisher_email", "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website",
                    "sticker_pack_license_agreement_website", "image_data_version", "whatsapp_will_not_cache_stickers",
                    "animated_sticker_pack"});
            for (StickerPack pack : packs())
                if (match == METADATA || pack.identifier.equals(uri.getLastPathSegment()))
                    cursor.addRow(new Object[]{pack.identifier, pack.name, pack.publisher, new File(pack.trayIcon).getName(),
                            "", "", pack.publisherEmail, pack.publisherWebsite, pack.privacyPolicyWebsite,
                            pack.licenseAgreementWebsite, "1", 0, 0});
            return cursor;
        }
        if (match == STICKERS) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_file_name", "sticker_emoji"});
            // An unknown pack yields an empty cursor.
            for (String sticker : files(uri.getLastPathSegment(), false))
                cursor.addRow(new Object[]{new File(sticker).getName(), ""});
            return cursor;
        }
        // Any other URI shape, stickers_asset included, is rejected here.
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        if (MATCHER.match(uri) == ASSET)
            for (String path : files(segments.get(1), true))
                if (new File(path).getName().equals(segments.get(2)))
                    return new AssetFileDescriptor(ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY),
                            0, AssetFileDescriptor.UNKNOWN_LENGTH);
        // Reached for a non-asset URI, an unknown pack or a file name the pack does not hold.
        throw new FileNotFoundException(uri.toString());
    }

    /** The live pack list; a fresh process first reads what was saved. */
    private List<StickerPack> packs() {
        // An empty list is refilled from packs.json, so a provider started in a fresh process sees
        // the saved packs; while no pack exists, every call rereads the file.
        if (StickerPacks.getPacks().isEmpty())
            StickerPacks.loadPacks(getContext());
        return StickerPacks.getPacks();
    }

    /** The sticker files of the pack, with its tray first if asked; none for an unknown pack. */
    private List<String> files(String identifier, boolean withTray) {
        List<String> files = new ArrayList<>();
        for (StickerPack pack : packs())
            if (pack.identifier.equals(identifier)) {
                if (withTray)
                    files.add(pack.trayIcon);
                // The paths come straight from the pack, so they are its copies under
                // files/packs/<id>/.
                files.addAll(pack.getStickers());
            }
        return files;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The provider is read-only: insert, delete and update all throw.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
