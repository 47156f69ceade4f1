/*
 * Exercises the sticker maker end to end: the pack list and its create dialog, the server-fed
 * store screens, packs made from gallery folders and sticker files, adding a pack through the
 * enable-pack intent and the content provider, and importing a shared archive. Static state in
 * StickerPacks, AppSettings and StickerStorage.serverUrl is reset in setUp or restored in finally.
 * Most screens are reached as the home screen reaches them: the list relaunches itself, then
 * starts the screen for AppSettings.title. Background work is awaited by waitFor, which turns the
 * main looper and sleeps until a condition holds.
 */
package com.jaltelor.photocollage.cristmassticker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.artificialapps.photofactory.stickerfactory.R;
import com.jaltelor.photocollage.ContentServerProcess;
import com.jaltelor.photocollage.cristmassticker.Stickerpack.Sticker_home;
import com.jaltelor.photocollage.cristmassticker.Stickerpack.Sub_store;
import com.jaltelor.photocollage.cristmassticker.makerstudio.DataArchiver;
import com.jaltelor.photocollage.cristmassticker.makerstudio.StickerPacks;
import com.jaltelor.photocollage.cristmassticker.makerstudio.StickerStorage;
import com.jaltelor.photocollage.cristmassticker.makerstudio.WhatsAppBasedCode.StickerContentProvider;
import com.jaltelor.photocollage.cristmassticker.makerstudio.WhatsAppBasedCode.StickerPack;
import com.jaltelor.photocollage.cristmassticker.makerstudio.WhatsAppBasedCode.StickerPackDetailsActivity;
import com.jaltelor.photocollage.cristmassticker.makerstudio.WhatsAppBasedCode.StickerPackListActivity;
import com.jaltelor.photocollage.cristmassticker.makerstudio.activity.AppSettings;
import com.jaltelor.photocollage.cristmassticker.makerstudio.activity.Main2Activity;
import com.jaltelor.photocollage.cristmassticker.makerstudio.activity.Whatsticker;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class StickerMakerTest {
    @ClassRule
    public static final ContentServerProcess server = new ContentServerProcess();
    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Host setup: Fresco's SoLoader needs a native library folder.
        app.getApplicationInfo().nativeLibraryDir = tmp.newFolder().getPath();
        // The pack list is static. Clearing it gives each test an empty set in memory.
        StickerPacks.getPacks().clear();
        // openList and openFromHome set these two fields before launching. Resetting them keeps
        // one test from inheriting another's choice.
        AppSettings.title = "";
        AppSettings.closeLabel = "close";
    }

    @Test
    public void newPackIsCreatedFromTheDialogAndListedAfterARestart() throws Exception {
        ActivityController<StickerPackListActivity> list = openList();
        AlertDialog dialog = openCreateDialog(list.get());
        field(dialog, 0).setText("Cats");
        field(dialog, 1).setText("Me");
        // Field 0 is the pack name and field 1 the creator. A second dialog follows this one, and
        // its positive button leads on to the icon picker.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(list.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // The test answers the document picker with a file Uri, delivered to the list's
        // onActivityResult.
        shadowOf(list.get()).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image("icon.png"))));
        Intent details = shadowOf(list.get()).getNextStartedActivity();
        // The sticker_pack extra holds the identifier that findPack resolves.
        assertTrue(details.getBooleanExtra("isNewlyCreated", false));
        assertEquals("Cats", StickerPacks.findPack(details.getStringExtra("sticker_pack")).name);

        list.pause().stop().destroy();
        StickerPacks.getPacks().clear(); // a new process
        // With the list destroyed and memory cleared, row 0 can only come from what the app saved.
        RecyclerView packs = openList().get().findViewById(R.id.sticker_pack_list);
        assertEquals("Cats", text(row(packs, 0), R.id.pack_title));
        assertEquals("Me", text(row(packs, 0), R.id.pack_publisher));
    }

    @Test
    public void createDialogShowsTheErrorOfTheEmptyFieldAndStaysOpen() {
        AlertDialog dialog = openCreateDialog(openList().get());
        field(dialog, 0).setText("Cats");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button is expected to validate without dismissing. The dialog stays open,
        // and only the empty creator field is marked.
        assertNull(field(dialog, 0).getError());
        assertEquals("Creator is required!", field(dialog, 1).getError().toString());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void stickerHomeListsTheServerCategoriesAndMakesAPackOfADownloadedItem() throws Exception {
        Sticker_home home = openFromHome("sticker", Sticker_home.class);
        RecyclerView categories = home.findViewById(R.id.rv_cat_list);
        // Each category row holds its own RecyclerView of items that load separately, hence the
        // second wait below.
        waitFor(() -> categories.getAdapter() != null);
        assertEquals(2, categories.getAdapter().getItemCount());
        RecyclerView items = row(categories, 0).findViewById(R.id.rec_subcat);
        waitFor(() -> items.getAdapter() != null);
        // Category 0 holds the items of id "1", Cats then Dogs, as ApiClientTest also expects.
        assertEquals("Dogs", text(row(items, 1), R.id.cat_name));
        // Tapping the preview of item 0, Cats, downloads its archive.
        row(items, 0).findViewById(R.id.img_priv).performClick();

        // The details screen starts only after the download finishes, so the test waits for it.
        Intent started = waitForStart(home);
        StickerPackDetailsActivity details = Robolectric.buildActivity(StickerPackDetailsActivity.class, started).setup().get();
        assertEquals("Cats", text(details.getWindow().getDecorView(), R.id.details_name));
        assertEquals("Store", text(details.getWindow().getDecorView(), R.id.details_publisher));
        // The downloaded pack is expected to have publisher "Store" and 3 stickers.
        assertEquals(3, ((RecyclerView) details.findViewById(R.id.details_stickers)).getAdapter().getItemCount());

        details.findViewById(R.id.details_add).performClick();
        // The pack is offered with request code 200 and extras naming its id, the app's provider
        // authority and its name.
        ShadowActivity.IntentForResult add = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(200, add.requestCode);
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", add.intent.getAction());
        assertEquals(started.getStringExtra("sticker_pack"), add.intent.getStringExtra("sticker_pack_id"));
        assertEquals(StickerContentProvider.AUTHORITY, add.intent.getStringExtra("sticker_pack_authority"));
        assertEquals("Cats", add.intent.getStringExtra("sticker_pack_name"));
    }

    @Test
    public void subStoreMakesAPackOfTheTappedItemAndCloses() throws Exception {
        Sub_store store = openSubStore();
        RecyclerView items = store.findViewById(R.id.rv_cat_list);
        assertEquals("Winks", text(row(items, 1), R.id.text_cat_name));
        // Row 1 is Winks. Tapping it is expected to make a pack of 3 stickers and finish the store
        // screen.
        row(items, 1).findViewById(R.id.img_priv).performClick();
        StickerPack pack = StickerPacks.findPack(waitForStart(store).getStringExtra("sticker_pack"));
        assertEquals("Winks", pack.name);
        assertEquals(3, pack.getStickers().size());
        assertTrue(store.isFinishing());
    }

    @Test
    public void subStoreMakesThePackOfTheDownloadedItemWhenAnotherWasTappedSince() throws Exception {
        Sub_store store = openSubStore();
        RecyclerView items = store.findViewById(R.id.rv_cat_list);
        // The tap on Smiles starts its download and shows a dialog.
        row(items, 0).findViewById(R.id.img_priv).performClick();
        ShadowDialog.getLatestDialog().onBackPressed(); // the user cancels its dialog
        row(items, 1).findViewById(R.id.img_priv).performClick();
        // Even though the first dialog was cancelled, both packs are expected, in tap order.
        waitFor(() -> StickerPacks.getPacks().size() == 2);
        assertEquals("Smiles", StickerPacks.getPacks().get(0).name);
        assertEquals("Winks", StickerPacks.getPacks().get(1).name);
    }

    @Test
    public void subStoreShowsTheFailureWhenTheServerCannotBeReached() throws Exception {
        // With the server down before launch, Sub_store's request fails. The test expects a toast
        // and the progress overlay hidden.
        server.stop();
        try {
            // The category id goes in the "puzzle" extra.
            Sub_store store = Robolectric.buildActivity(Sub_store.class, new Intent(app, Sub_store.class).putExtra("puzzle", "2")).setup().get();
            waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals(View.GONE, store.findViewById(R.id.Rel_Progressbar).getVisibility());
        } finally {
            // start() waits until ports 80 and 443 answer again, so later tests in the class still
            // have the server.
            server.start();
        }
    }

    @Test
    public void failedDownloadMakesNoPack() throws Exception {
        // A host that never resolves gives a failed download.
        assertNoPackFrom("http://downloads.example/missing/");

        // A connection that breaks after the tray: the part saved reads as a whole archive.
        byte[] zip = Files.readAllBytes(new File("stubs/server/data/stickers/pack1.zip").toPath());
        // Scanning starts at offset 4 to skip the first entry's own header, and stops at the next
        // ZIP local file header signature, PK\3\4. Everything before that point is the complete
        // first entry.
        int next = 4;
        while (!(zip[next] == 'P' && zip[next + 1] == 'K' && zip[next + 2] == 3 && zip[next + 3] == 4))
            next++;
        final int tray = next;
        // Port 0 picks a free port, and the socket listens on loopback only.
        try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                while (true) {
                    try (Socket client = socket.accept()) {
                        // Part of the request is read and ignored before the answer.
                        client.getInputStream().read(new byte[4096]);
                        // A chunk of exactly the tray's length is declared in hex and sent. The
                        // closing zero-length chunk never comes, so the body ends at the broken
                        // connection when the socket closes.
                        client.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n"
                                + Integer.toHexString(tray) + "\r\n").getBytes());
                        client.getOutputStream().write(zip, 0, tray);
                    } catch (IOException e) {
                        // Closing the ServerSocket at the end of the try makes accept throw, which
                        // ends this thread.
                        return;
                    }
                }
            }).start();
            // Archives are then requested from this local server.
            assertNoPackFrom("http://127.0.0.1:" + socket.getLocalPort() + "/");
        }
    }

    @Test
    public void corruptArchiveMakesNoPack() throws Exception {
        byte[] zip = Files.readAllBytes(new File("stubs/server/data/stickers/pack1.zip").toPath());
        // Cut inside the first sticker, so reading the archive fails after the tray.
        Files.write(new File(tmp.getRoot(), "pack1.zip").toPath(), Arrays.copyOf(zip, zip.length / 2));
        // The temp folder's file: URI serves the cut archive as the download source.
        assertNoPackFrom(tmp.getRoot().toURI().toString());
    }

    @Test
    public void firstRunMakesTheStickerRootAndAPackFolderNotYetThereListsNoStickers() {
        // The first call is expected to create the root folder.
        String root = StickerStorage.getStickerRoot();
        assertTrue(new File(root).isDirectory());
        // A pack folder that does not exist yet lists as empty rather than failing.
        assertTrue(StickerStorage.listStickerNames(root + StickerStorage.storeFolder + "Stickers/Cats").isEmpty());
    }

    @Test
    public void galleryFolderBecomesAPackOfItsImages() throws Exception {
        for (String path : new String[]{"DCIM/Camera/a.png", "DCIM/Camera/b.png", "Pictures/Shots/c.png"}) {
            ContentValues row = new ContentValues(); // a gallery row in the image's folder
            // The relative path is the image's folder with a trailing slash, such as
            // "DCIM/Camera/".
            row.put(MediaStore.Images.Media.RELATIVE_PATH, path.substring(0, path.lastIndexOf('/') + 1));
            image(path);
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
        Main2Activity screen = openFromHome("sdcard", Main2Activity.class);
        RecyclerView folders = screen.findViewById(R.id.recycler_view);
        // Two folders are expected: Camera with two images and Shots with one, and Shots sorts
        // second.
        assertEquals(2, folders.getAdapter().getItemCount());
        assertEquals("Shots", text(row(folders, 1), R.id.txt_folder_name));
        row(folders, 0).performClick();

        // Tapping the Camera folder is expected to make "Sdcard0" from its 2 images.
        StickerPack pack = StickerPacks.findPack(finishDialog(screen).getStringExtra("sticker_pack"));
        assertEquals("Sdcard0", pack.name);
        assertEquals(2, pack.getStickers().size());
    }

    @Test
    public void whatsAppStickersAreOfferedInBatchesAndABatchBecomesAPack() throws Exception {
        // %02d pads the names, giving 00.webp to 32.webp.
        for (int i = 0; i < 33; i++)
            image(String.format("WhatsApp/Media/Whatsapp Stickers/%02d.webp", i));
        Whatsticker screen = openFromHome("store", Whatsticker.class);
        RecyclerView batches = screen.findViewById(R.id.recycler_view);
        // The 33 files are expected to split into batches of 30 and 3.
        assertEquals(2, batches.getAdapter().getItemCount());
        assertEquals("Tranding Pack2", text(row(batches, 1), R.id.txt_folder_name));
        row(batches, 0).performClick();

        StickerPack pack = StickerPacks.findPack(finishDialog(screen).getStringExtra("sticker_pack"));
        // Row 0 becomes the pack "Tranding1" with 30 stickers.
        assertEquals("Tranding1", pack.name);
        assertEquals(30, pack.getStickers().size());
        // Every file of the folder counts: the last 3 of the 33 make a pack of 3.
        row(batches, 1).performClick();
        assertEquals(3, StickerPacks.findPack(finishDialog(screen).getStringExtra("sticker_pack")).getStickers().size());
    }

    @Test
    public void recycledFolderRowDropsThePreviewsOfItsFormerFolder() throws Exception {
        // Camera gets five images and Shots gets one, so row 0's card can fill its fifth preview.
        for (String path : new String[]{"DCIM/Camera/1.png", "DCIM/Camera/2.png", "DCIM/Camera/3.png",
                "DCIM/Camera/4.png", "DCIM/Camera/5.png", "Pictures/Shots/6.png"}) {
            image(path);
            ContentValues row = new ContentValues();
            // getParent gives "DCIM/Camera", and the slash makes it a relative path.
            row.put(MediaStore.Images.Media.RELATIVE_PATH, new File(path).getParent() + "/");
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
        RecyclerView folders = openFromHome("sdcard", Main2Activity.class).findViewById(R.id.recycler_view);
        View card = row(folders, 0);
        ImageView fifth = card.findViewById(R.id.img_folder5);
        waitFor(() -> fifth.getDrawable() != null);
        folders.getAdapter().bindViewHolder(folders.getChildViewHolder(card), 1); // scrolled to the one-image folder
        waitFor(() -> ((ImageView) card.findViewById(R.id.img_folder1)).getDrawable() != null);
        // After the card is rebound to the one-image folder and its first preview has arrived, the
        // fifth preview must be cleared.
        assertNull(fifth.getDrawable());
    }

    @Test
    public void addToWhatsAppNeedsThreeStickersAndTheProviderServesThePack() throws Exception {
        // "Small" at index 0 has too few stickers, and "Full" at index 1 has enough.
        StickerPacks.addPack(pack("Small", 2));
        StickerPack pack = pack("Full", 3);
        StickerPacks.addPack(pack);
        // The packs are saved so that the list screen and the provider read them back.
        DataArchiver.savePacks(StickerPacks.getPacks(), app);
        // The details screen is opened for Small, the pack at index 0.
        StickerPackDetailsActivity details = Robolectric.buildActivity(StickerPackDetailsActivity.class, new Intent(app,
                StickerPackDetailsActivity.class).putExtra("sticker_pack", StickerPacks.getPacks().get(0).identifier)).setup().get();
        details.findViewById(R.id.details_add).performClick();
        // The details screen refuses with this toast and starts nothing. The list's add button
        // below must do the same.
        assertEquals("Cannot add sticker pack to WhatsApp. It should have minimum of 3 stickers.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(details).getNextStartedActivity());
        StickerPackListActivity list = openList().get();
        RecyclerView packs = list.findViewById(R.id.sticker_pack_list);
        row(packs, 0).findViewById(R.id.pack_add).performClick();
        assertEquals("Cannot add sticker pack to WhatsApp. It should have minimum of 3 stickers.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());

        row(packs, 1).findViewById(R.id.pack_add).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", intent.getAction());
        assertEquals(pack.identifier, intent.getStringExtra("sticker_pack_id"));
        assertEquals("Full", intent.getStringExtra("sticker_pack_name"));
        String authority = "content://" + intent.getStringExtra("sticker_pack_authority") + "/";
        try (Cursor metadata = app.getContentResolver().query(Uri.parse(authority + "metadata/" + pack.identifier), null, null, null, null)) {
            assertEquals(1, metadata.getCount());
            metadata.moveToFirst();
            assertEquals("Full", metadata.getString(metadata.getColumnIndex("sticker_pack_name")));
            // The tray icon is expected to be served as tray.png, whatever the source file was
            // called.
            assertEquals("tray.png", metadata.getString(metadata.getColumnIndex("sticker_pack_icon")));
        }
        try (Cursor stickers = app.getContentResolver().query(Uri.parse(authority + "stickers/" + pack.identifier), null, null, null, null)) {
            assertEquals(3, stickers.getCount());
            stickers.moveToLast();
            // The last row is 2.png, so the order of the stickers is kept.
            assertEquals("2.png", stickers.getString(stickers.getColumnIndex("sticker_file_name")));
        }
        // Left open: closing a descriptor needs java.io opened to Robolectric on this JDK.
        InputStream in = app.getContentResolver().openInputStream(Uri.parse(authority + "stickers_asset/" + pack.identifier + "/2.png"));
        // Each sticker's content is its own name, so these bytes identify the file served.
        assertArrayEquals("2.png".getBytes(), in.readAllBytes());
    }

    @Test
    public void sharedArchiveIsImportedAsAPackAndAFileThatIsNoZipShowsTheError() throws Exception {
        File notes = new File(tmp.getRoot(), "notes.zip");
        Files.write(notes.toPath(), "plain text".getBytes());
        // A .zip file that holds plain text is expected to give a toast and no pack.
        share(notes);
        assertEquals("Cannot import the sticker pack.", ShadowToast.getTextOfLatestToast());
        assertTrue(StickerPacks.getPacks().isEmpty());
        File archive = new File(tmp.getRoot(), "Party.zip");
        Files.copy(new File("stubs/server/data/stickers/pack1.zip").toPath(), archive.toPath());
        share(archive);
        StickerPack pack = StickerPacks.getPacks().get(0);
        // The pack takes its name from the archive's file name without ".zip", and pack1.zip holds
        // 3 stickers.
        assertEquals("Party", pack.name);
        assertEquals(3, pack.getStickers().size());
    }

    /** Shares the file into the pack list as another app's ACTION_SEND does. */
    private void share(File file) {
        Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        // setClass sends the share to the list activity, and setup() runs onCreate, where the
        // share is read.
        Robolectric.buildActivity(StickerPackListActivity.class, share.setClass(app, StickerPackListActivity.class)).setup();
    }

    /** Taps Sub_store's first item, whose archive is pack1.zip, with the archives taken from serverUrl. */
    private void assertNoPackFrom(String serverUrl) throws Exception {
        // serverUrl is static, so it is restored in finally even when an assertion fails.
        String saved = StickerStorage.serverUrl;
        StickerStorage.serverUrl = serverUrl;
        try {
            Sub_store store = openSubStore();
            // Any toast from opening the screen is cleared, so the assert below sees only the
            // failure toast.
            ShadowToast.reset();
            row(store.findViewById(R.id.rv_cat_list), 0).findViewById(R.id.img_priv).performClick();
            // The latest dialog after the tap is the progress dialog, and its hiding marks the end
            // of the download.
            Dialog progress = ShadowDialog.getLatestDialog();
            waitFor(() -> !progress.isShowing());
            assertEquals(app.getString(R.string.generic_error_message), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(store).getNextStartedActivity());
            assertTrue(StickerPacks.getPacks().isEmpty());
        } finally {
            StickerStorage.serverUrl = saved;
        }
    }

    /** The list as the home screen's "personal" button opens it, in the copy it relaunches itself as. */
    private ActivityController<StickerPackListActivity> openList() {
        // The list is launched as its relaunched copy with these settings, and it starts
        // Main2Activity at once.
        AppSettings.title = "sdcard";
        AppSettings.closeLabel = "open";
        ActivityController<StickerPackListActivity> list = Robolectric.buildActivity(StickerPackListActivity.class,
                new Intent(app, StickerPackListActivity.class).setAction("Already created")).setup();
        // Consuming that start here leaves later getNextStartedActivity calls with only the test's
        // own starts.
        assertEquals(Main2Activity.class.getName(), shadowOf(list.get()).getNextStartedActivity().getComponent().getClassName());
        return list;
    }

    /** Opens the list as the home screen does and follows it to the screen of the title. */
    private <T extends Activity> T openFromHome(String title, Class<T> screen) {
        AppSettings.title = title;
        StickerPackListActivity list = Robolectric.buildActivity(StickerPackListActivity.class).setup().get();
        assertEquals("Already created", shadowOf(list).getNextStartedActivity().getAction()); // its relaunch
        // The second start is the screen for the title.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Sub_store as Sticker_home's "More" of the second category opens it, with its items loaded. */
    private Sub_store openSubStore() throws Exception {
        Sticker_home home = openFromHome("sticker", Sticker_home.class);
        RecyclerView categories = home.findViewById(R.id.rv_cat_list);
        waitFor(() -> categories.getAdapter() != null);
        // Text_cat, the "More" button of category row 1, starts Sub_store, and that intent is
        // replayed.
        row(categories, 1).findViewById(R.id.Text_cat).performClick();
        Sub_store store = Robolectric.buildActivity(Sub_store.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> ((RecyclerView) store.findViewById(R.id.rv_cat_list)).getAdapter() != null);
        return store;
    }

    private static AlertDialog openCreateDialog(Activity list) {
        list.findViewById(R.id.Add_sticker).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static EditText field(AlertDialog dialog, int index) {
        // The dialog's view is a group whose children 0 and 1 are the name and creator fields.
        return (EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(index);
    }

    /** Presses the progress dialog's button once it is ready and returns the details intent. */
    private static Intent finishDialog(Activity screen) {
        // Only the main looper advances here, for one second, without any real sleep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Clicking the button is expected to start the details screen, whose intent is returned.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDownload).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** A pack of count stickers named 0.png, 1.png, ... whose contents are their names. */
    private StickerPack pack(String name, int count) throws Exception {
        // The tray image lies under external storage at tray/<name>.png, and the trailing string
        // arguments are all empty.
        StickerPack pack = new StickerPack(name, name, "Me", Uri.fromFile(image("tray/" + name + ".png")), "", "", "", "", app);
        for (int i = 0; i < count; i++) {
            // Each sticker gets a new temp folder, so names 0.png, 1.png and so on can repeat
            // across packs.
            File sticker = new File(tmp.newFolder(), i + ".png");
            Files.write(sticker.toPath(), sticker.getName().getBytes());
            pack.addSticker(Uri.fromFile(sticker), app);
        }
        return pack;
    }

    /** A file under external storage with placeholder bytes: the packs copy files, they don't read them. */
    private static File image(String path) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file;
    }

    private static View row(RecyclerView list, int position) {
        // An exact 1080 × 1920 measure and layout makes the RecyclerView bind the rows that fit.
        // findViewHolderForAdapterPosition returns null for a row that was not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static Intent waitForStart(Activity activity) throws Exception {
        // Peeking does not consume the intent, so the get below returns the same one.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the main looper until the background work (network, AsyncTasks) has posted its result. */
    private static void waitFor(BooleanSupplier done) throws Exception {
        // After 30 seconds the assert fails with "timed out".
        long deadline = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // idle() runs the tasks already posted to the main looper. The sleep gives background
            // threads real time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
