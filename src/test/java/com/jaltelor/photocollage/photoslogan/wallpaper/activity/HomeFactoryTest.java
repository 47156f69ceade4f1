/*
 * Robolectric tests of the HomeFactory home screen, run against the sample store and ads data read
 * from stub JSON files, with one ContentServerProcess shared by the whole class. setUp resets the
 * static data each test relies on. Each test then calls launch(), clicks views, and checks the
 * intents, dialogs and popups that Robolectric's shadows record. Network callbacks arrive
 * asynchronously, so await keeps idling the main looper against a 20-second wall-clock deadline.
 * frames moves the paused Choreographer's clock in 15 ms steps so that animations advance.
 */
package com.jaltelor.photocollage.photoslogan.wallpaper.activity;

import static com.jaltelor.photocollage.photoslogan.wallpaper.activity.SampleStore.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.artificialapps.photofactory.stickerfactory.R;
import com.google.gson.Gson;
import com.jaltelor.photocollage.ContentServerProcess;
import com.jaltelor.photocollage.allmodules.fragmentutil.FragmentLauncher;
import com.jaltelor.photocollage.cristmassticker.Stickerpack.Sub_store;
import com.jaltelor.photocollage.cristmassticker.makerstudio.WhatsAppBasedCode.StickerPackListActivity;
import com.jaltelor.photocollage.cristmassticker.makerstudio.activity.AppSettings;
import com.jaltelor.photocollage.photoslogan.wallpaper.adsconfig.AdManager;
import com.jaltelor.photocollage.photoslogan.wallpaper.adsconfig.AppConstants;
import com.jaltelor.photocollage.photoslogan.wallpaper.fonts.DismissableDialog;
import com.jaltelor.photocollage.photoslogan.wallpaper.helper.DataHolder;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.model.AdsResponse;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** The home screen with the sample store and ads data, on a screen wide enough for a whole row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")
public class HomeFactoryTest {
    @ClassRule
    public static final ContentServerProcess server = new ContentServerProcess();

    /**
     * Gives access to shared preferences, system services and, through its shadow, the latest
     * popup window and granted permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by launch(); tests that pause and resume the screen drive it through this controller.
     */
    private ActivityController<HomeFactory> controller;

    @Before
    public void setUp() throws Exception {
        // Some tests change these statics: one nulls wallpaperData and another clears the blink ad
        // list. Reloading before each launch keeps those changes from reaching later tests.
        SampleStore.load();
        // The ads data is parsed from the stub file as UTF-8 and stored statically, just like the
        // store data.
        DataHolder.adsData = new Gson().fromJson(new String(Files.readAllBytes(
                Paths.get("stubs/server/data/appdata/profilepic/blink_ads_data.json")), "UTF-8"), AdsResponse.class);
        // The counter is static, so a value left by an earlier test's launches would otherwise
        // carry into this one.
        AdManager.counter = 0;
        // Frames only as the clock moves: the pulsing ad restarts its animation forever.
        ShadowChoreographer.setPaused(true);
    }

    private HomeFactory launch() {
        // setup() runs the activity through create, start and resume before any views are read.
        controller = Robolectric.buildActivity(HomeFactory.class).setup();
        idle();
        // Intents started during startup are dropped here, so next() sees only the ones caused by
        // a test's own clicks.
        shadowOf(controller.get()).clearNextStartedActivities();
        return controller.get();
    }

    /** Runs the main looper until the network callbacks make the condition true. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline is real time, not looper time. Responses come from other threads, so each
        // pass sleeps 50 ms to let them post their callbacks.
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            idle();
            Thread.sleep(50);
        }
        // The condition is checked once more at the end, so a timeout fails the test instead of
        // returning as if the condition had been met.
        assertTrue(done.getAsBoolean());
    }

    /** Runs n animation frames (the paused Choreographer draws one per clock step). */
    private static void frames(int n) {
        // Each 15 ms step lets the paused Choreographer post one frame, so frames(60) moves the
        // animation clock by 900 ms.
        for (int i = 0; i < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15));
        }
    }

    private static String text(View view) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) view).getText().toString();
    }

    private Intent next(HomeFactory activity) {
        // Removes and returns the oldest recorded started intent, or null if none is left. Calling
        // it twice therefore yields different intents.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rowsShowEachTypeWithItsLabelAndOpenTheStorePage() {
        // Unlocked flags are stored per category name. Setting Love and French is what makes only
        // those two cards read "Use" while every other card reads "Free".
        app.getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE).edit()
                .putBoolean("Love", true).putBoolean("French", true).commit();
        HomeFactory activity = launch();
        // Row 0 is the summary row, with one card per source. Each later row holds the entries of
        // a single type.
        String[][] rows = {
                {"Love Slogans 2 Use", "Nature Wallpapers 2 Free", "Hearts Stickers 2 Free", "Classic Frames 2 Free",
                        "Hindi Language Slogans 2 Free"},
                {"Stars Stickers 2 Free", "Smileys Stickers 2 Free"},
                {"City Wallpapers 2 Free", "Abstract Wallpapers 2 Free"},
                {"Friends Slogans 2 Free", "Dreams Slogans 2 Free"},
                {"Floral Frames 2 Free", "Modern Frames 2 Free"},
                {"Spanish Language Slogans 2 Free", "French Language Slogans 2 Use"}};
        RecyclerView list = activity.findViewById(R.id.resourcesRecyclerView);
        // On the tall screen the list lays out all six rows, so its child count equals the number
        // of expected rows.
        assertEquals(rows.length, list.getChildCount());
        for (int r = 0; r < rows.length; r++) {
            ViewGroup row = (ViewGroup) list.getChildAt(r);
            assertEquals(rows[r].length, row.getChildCount());
            for (int c = 0; c < rows[r].length; c++) {
                View card = row.getChildAt(c);
                // Name, type, trimmed size and button text are joined with spaces. For example,
                // "Love", "Slogans", "2" and "Use" give "Love Slogans 2 Use".
                assertEquals(rows[r][c], text(card.findViewById(R.id.catName)) + " " + text(card.findViewById(R.id.catType))
                        + " " + text(card.findViewById(R.id.catSize)).trim() + " " + text(card.findViewById(R.id.btnUse)));
            }
        }

        // A summary card opens entry 0 of its type; a row's card opens its own entry.
        ((ViewGroup) list.getChildAt(0)).getChildAt(1).performClick();
        // Summary card 1 is Nature, so the expected extras are type 2 and position 0. The French
        // card in the last row expects type 5 and position 2, even though it sits at index 1 in
        // its row.
        Intent store = next(activity);
        assertEquals(DataStoreSubFactory.class.getName(), store.getComponent().getClassName());
        assertEquals(2, store.getIntExtra("cat_type", -1));
        assertEquals(0, store.getIntExtra("cat_pos", -1));
        ((ViewGroup) list.getChildAt(5)).getChildAt(1).findViewById(R.id.btnUse).performClick();
        store = next(activity);
        assertEquals(5, store.getIntExtra("cat_type", -1));
        assertEquals(2, store.getIntExtra("cat_pos", -1));
    }

    @Test
    public void summaryRowSkipsAMissingSourceAndKeepsTheLastOne() {
        // With no wallpaper data, the Nature card must drop out of the summary row rather than
        // leave a blank or crash it.
        DataHolder.wallpaperData = null;
        HomeFactory activity = launch();
        ViewGroup summary = (ViewGroup) ((RecyclerView) activity.findViewById(R.id.resourcesRecyclerView)).getChildAt(0);
        String[] names = {"Love", "Hearts", "Classic", "Hindi"};
        assertEquals(names.length, summary.getChildCount());
        for (int c = 0; c < names.length; c++) {
            assertEquals(names[c], text(summary.getChildAt(c).findViewById(R.id.catName)));
        }
        // The last summary card is now at index 3 instead of 4, yet it still opens type 5, so
        // types are not derived from card positions.
        summary.getChildAt(3).performClick();
        Intent store = next(activity);
        assertEquals(5, store.getIntExtra("cat_type", -1));
        assertEquals(0, store.getIntExtra("cat_pos", -1));
    }

    @Test
    public void emptyBlinkAdListAndCancelledPermissionRequestKeepTheScreen() {
        // An empty blink list is expected to hide the pulsing ad container altogether.
        DataHolder.adsData.getBlinkAdsDetails().clear();
        HomeFactory activity = launch();
        assertEquals(View.GONE, activity.findViewById(R.id.llAdView).getVisibility());
        // A cancelled request answers with empty arrays.
        activity.onRequestPermissionsResult(2, new String[0], new int[0]);
        // The activity must survive a permission result with empty arrays, which is what a
        // cancelled request delivers.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void sliderShowsTheServerCategoriesWithDotsAndOpensSubStore() throws Exception {
        HomeFactory activity = launch();
        ViewPager slider = activity.findViewById(R.id.hollyViewPager);
        // The slider gets its adapter only after the server categories arrive, so the test waits
        // for that first.
        await(() -> slider.getAdapter() != null);
        assertEquals(2, slider.getAdapter().getCount());
        // The indicator holds one dot per page, which makes two for the two sample categories.
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.indicator)).getChildCount());
        View page = slider.getChildAt(1);
        assertEquals("Emoji", text(page.findViewById(R.id.packname)));
        page.findViewById(R.id.sliderImage).performClick();
        Intent sub = next(activity);
        assertEquals(Sub_store.class.getName(), sub.getComponent().getClassName());
        // The category id travels as the string "2", not as an int.
        assertEquals("2", sub.getStringExtra("puzzle"));
    }

    @Test
    public void adsListAndThePulsingAdsPromoDialogOpenTheStore() throws Exception {
        HomeFactory activity = launch();
        View ad = ((ViewGroup) activity.findViewById(R.id.adsRecyclerView)).getChildAt(1);
        // Expects the second ad's name, install count and rating, joined with spaces.
        assertEquals("Sample Notes 5K+ 4.1", text(ad.findViewById(R.id.adName)) + " "
                + text(ad.findViewById(R.id.adInstalls)) + " " + text(ad.findViewById(R.id.adRating)));
        ad.findViewById(R.id.adRating).performClick();
        assertEquals(Uri.parse("market://details?id=com.example.samplenotes"), next(activity).getData());

        // Each resume shows the next blink ad; its icon loads into the image, which keeps pulsing.
        controller.pause().resume();
        View image = activity.findViewById(R.id.imgAd);
        // The icon loads asynchronously into the background, so the test waits for it before
        // clicking.
        await(() -> image.getBackground() != null);
        Animation pulse = activity.findViewById(R.id.llAdView).getAnimation();
        frames(60);
        // After 60 frames the container holds a different Animation object, which shows the pulse
        // was started again rather than left to end.
        assertNotSame(pulse, activity.findViewById(R.id.llAdView).getAnimation());
        image.performClick();
        // Clicking the ad image opens a promo dialog for the same ad. It is read here as the
        // latest dialog created.
        Dialog promo = ShadowDialog.getLatestDialog();
        assertEquals("Sample Notes", text(promo.findViewById(R.id.txtAppName)));
        assertEquals("Write notes", text(promo.findViewById(R.id.txtDescription)));
        promo.findViewById(R.id.btnInstall).performClick();
        assertEquals(Uri.parse("market://details?id=com.example.samplenotes"), next(activity).getData());
        promo.findViewById(R.id.imgClose).performClick();
        // The close icon must dismiss the dialog without starting anything else.
        assertFalse(promo.isShowing());
    }

    @Test
    public void buttonsOpenTheStickerMakerWallpapersPickerAndStorePage() {
        HomeFactory activity = launch();
        // The three maker buttons open the same activity and differ only by the static
        // AppSettings.title. The title is therefore checked right after each click, before the
        // next click overwrites it.
        int[] makers = {R.id.sticker_store, R.id.trending, R.id.personal};
        String[] titles = {"sticker", "store", "sdcard"};
        for (int i = 0; i < makers.length; i++) {
            activity.findViewById(makers[i]).performClick();
            assertEquals(StickerPackListActivity.class.getName(), next(activity).getComponent().getClassName());
            assertEquals(titles[i], AppSettings.title);
        }
        activity.findViewById(R.id.wallpaper_btn).performClick();
        assertEquals(WallpaperCategoryActivity.class.getName(), next(activity).getComponent().getClassName());
        activity.findViewById(R.id.whatsapp_btn).performClick();
        // This button opens the app's own store page, built from its package name.
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()),
                next(activity).getData());

        // The photo picker opens over the screen; back closes it first.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.profile_btn).performClick();
        idle();
        // With the permission already granted, the click opens the picker dialog directly, with no
        // permission request.
        DismissableDialog picker = FragmentLauncher.findFragment(activity);
        assertTrue(picker.isVisible());
        activity.onBackPressed();
        idle();
        assertFalse(picker.isVisible());
        // Back closes only the picker, so the home screen stays open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void menuItemsStartTheirIntents() {
        HomeFactory activity = launch();
        ArrayList<View> found = new ArrayList<>();
        // Finds views whose text contains "Menu". The first match is used to open the popup menu.
        activity.getWindow().getDecorView().findViewsWithText(found, "Menu", View.FIND_VIEWS_WITH_TEXT);
        String store = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        // Expected links by menu position. The null entry marks the share item, which is checked
        // differently below.
        String[] links = {"https://play.google.com/store/apps/developer?id=Example+Studio", store,
                "https://sites.google.com/view/example-studio/home", null,
                "https://sites.google.com/view/example-studio-dmca/home",
                "https://sites.google.com/view/example-studio-credits/home"};
        for (int i = 0; i < links.length; i++) {
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            // An item click may close the popup. The menu is reopened only when no popup is
            // showing.
            if (popup == null || !popup.isShowing()) {
                found.get(0).performClick();
            }
            ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
            // Builds a fresh view for item i and passes i as both its position and its id.
            menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            Intent started = next(activity);
            if (links[i] == null) {
                // The share item starts a chooser, and the ACTION_SEND intent with the store link
                // travels in EXTRA_INTENT.
                Intent share = started.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_SEND, share.getAction());
                assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(store));
            } else {
                assertEquals(Uri.parse(links[i]), started.getData());
            }
        }
    }

    @Test
    public void backShowsTheExitDialogOnceSuggestedAppsLoadedAndExitFinishes() throws Exception {
        HomeFactory activity = launch();
        // Waits until the suggested apps have arrived, because the test expects back to show the
        // exit dialog only once they are loaded.
        await(() -> !activity.exitDialog.suggestedApps.isEmpty());
        activity.onBackPressed();
        assertTrue(activity.exitDialog.dialog.isShowing());
        assertFalse(activity.isFinishing());
        // android.R.id.button1 is the dialog's positive button. Clicking it must finish the
        // activity.
        activity.exitDialog.dialog.findViewById(android.R.id.button1).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineStickerStoreShowsTheNetworkWarning() {
        // A null network info means no active network, which is the state this test checks.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HomeFactory activity = launch();
        activity.findViewById(R.id.sticker_store).performClick();
        // While offline, the sticker store starts nothing and shows a warning dialog instead.
        assertNull(next(activity));
        SweetAlertDialog alert = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("Network / Internet Problem !", alert.getTitleText());
        assertEquals("Themes might not work properly!", alert.getContentText());
        alert.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        // The dialog closes only after animation frames run, so the test advances 60 frames before
        // checking that it is gone.
        frames(60);
        assertFalse(alert.isShowing());
    }
}
