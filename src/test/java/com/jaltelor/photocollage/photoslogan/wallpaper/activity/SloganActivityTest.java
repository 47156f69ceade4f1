/*
 * Robolectric tests of SloganActivity, the photo editor, driven through helpers inherited from
 * EditorTestBase such as start, click, view, picker, pickerPage and tapItem. They cover the item
 * pickers, where local asset categories come before server categories, and categories locked
 * behind a rewarded video. They also cover sticker gestures and colour controls, picking and
 * cropping a new photo, the watermark, saving, and the prompt shown on back.
 * RewardedVideoAd.setFill is a static switch. Every test that turns it on turns it off again in
 * finally, so a failing assertion cannot leave fill on for later tests.
 */
package com.jaltelor.photocollage.photoslogan.wallpaper.activity;

import static com.jaltelor.photocollage.photoslogan.wallpaper.activity.SampleStore.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.artificialapps.photofactory.stickerfactory.R;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.jaltelor.photocollage.allmodules.imagesavelib.SaveImageActivity;
import com.jaltelor.photocollage.allmodules.stickerview.DrawableSticker;
import com.jaltelor.photocollage.allmodules.stickerview.Sticker;
import com.jaltelor.photocollage.allmodules.stickerview.StickerView;
import com.jaltelor.photocollage.photoslogan.wallpaper.adsconfig.AppConstants;
import com.jaltelor.photocollage.photoslogan.wallpaper.helper.ColorPalette;
import com.jaltelor.photocollage.photoslogan.wallpaper.helper.DataHolder;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.model.AssetLoader;
import com.jaltelor.photocollage.photoslogan.wallpaper.views.ColorSeekBar;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The activity field and the start, click, view, picker, tap, waitFor and galleryPhoto helpers all
 * come from EditorTestBase.
 */
public class SloganActivityTest extends EditorTestBase {

    @Test
    public void pickersListLocalThenServerCategoriesAndATapPutsTheItemOnThePhoto() throws Exception {
        start(true, 3, 1);
        // Local pages come first, so server category k sits at page sloganList.size() + k. With
        // one local page, category 1 lands on page 2.
        assertEquals("the store's category is preselected", AssetLoader.sloganList.size() + 1, picker().getCurrentItem());
        assertEquals(1 + 3, picker().getAdapter().getCount());

        // Tapping an item places the slogan, shows its colour button and removes the picker
        // fragment.
        tapItem(pickerPage(0), 1);
        assertEquals(View.VISIBLE, activity.sloganImage.getVisibility());
        assertEquals(View.VISIBLE, view(R.id.image_color).getVisibility());
        assertNull("the picker closes", activity.getSupportFragmentManager().findFragmentById(R.id.source_fragment));
        // The slogan's image loads asynchronously, so the test waits for a drawable 200 px wide.
        waitFor(() -> activity.sloganImage.getDrawable().getIntrinsicWidth() == 200);

        click(R.id.btnFrame);
        assertEquals(1 + 3, picker().getAdapter().getCount());
        tapItem(pickerPage(0), 0);
        assertEquals(View.VISIBLE, view(R.id.frame_img).getVisibility());
        // Choosing a frame hides the slogan image, so the two are expected not to be visible
        // together.
        assertEquals(View.GONE, activity.sloganImage.getVisibility());

        click(R.id.imgLangSlogan);
        // This picker has no local pages, so its count is just the three server categories.
        assertEquals("language slogans come from the server only", 3, picker().getAdapter().getCount());
    }

    @Test
    public void pickerThatTheSystemRecreatesWithoutItsDataCloses() throws Exception {
        start(false, 0, 0);
        click(R.id.slogan_btn);
        Bundle state = new Bundle();
        // Saves the state while the picker is open, then rebuilds the activity from that state, as
        // the system does after killing a process.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(activity, state);
        activity = Robolectric.buildActivity(SloganActivity.class, activity.getIntent()).setup(state).get();
        idle();
        // The restored picker lacks its data and must remove itself. The picker still has to open
        // normally afterwards.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.source_fragment));
        click(R.id.slogan_btn);
        assertEquals(1 + 3, picker().getAdapter().getCount());
    }

    @Test
    public void lockedCategoryOpensOnlyAfterTheRewardedVideo() throws Exception {
        start(false, 0, 0);
        click(R.id.imgLangSlogan);
        RecyclerView grid = pickerPage(0);
        // The Use button on the grid's parent marks the category as locked while it is visible.
        View use = ((View) grid.getParent()).findViewById(R.id.btnUse);
        assertEquals(View.VISIBLE, use.getVisibility());

        tapItem(grid, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnFree).performClick();
        idle();
        // With no fill, the dialog closes while the category stays locked and no slogan is placed.
        assertTrue("no video, still locked", !ShadowDialog.getLatestDialog().isShowing() && use.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.sloganImage.getVisibility());

        RewardedVideoAd.setFill(true);
        try {
            tapItem(grid, 0);
            ShadowDialog.getLatestDialog().findViewById(R.id.btnFree).performClick();
            idle();
        } finally {
            RewardedVideoAd.setFill(false);
        }
        assertEquals(View.GONE, use.getVisibility());
        // The unlock is stored in the preferences under the category name, "Hindi" here, so it
        // outlasts the activity.
        assertTrue(activity.getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE).getBoolean("Hindi", false));
        tapItem(grid, 0);
        assertEquals(View.VISIBLE, activity.sloganImage.getVisibility());
    }

    @Test
    public void storeButtonAsksTheCategoryPickerAndShowsTheReturnedCategory() throws Exception {
        start(false, 0, 0);
        click(R.id.slogan_btn);
        activity.getSupportFragmentManager().findFragmentById(R.id.source_fragment).getView().findViewById(R.id.imgStore).performClick();
        ShadowActivity.IntentForResult store = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DataStoreActivity.class.getName(), store.intent.getComponent().getClassName());
        // The store is opened for a result and told to show type 3.
        assertEquals(3, store.intent.getIntExtra("cat_type", 0));

        // The returned cat_pos is mapped like a server category. For cat_pos 2 the picker moves to
        // page sloganList.size() + 2.
        shadowOf(activity).receiveResult(store.intent, 200, new Intent().putExtra("cat_pos", 2));
        idle();
        assertEquals(AssetLoader.sloganList.size() + 2, picker().getCurrentItem());
    }

    @Test
    public void noDataShowsTheMessageInsteadOfThePicker() throws Exception {
        // No frame data means the frames button shows a message dialog instead of opening a
        // picker.
        DataHolder.frameData = null;
        start(false, 0, 0);
        click(R.id.btnFrame);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Frames not available right now, please try again later.", message.getText().toString());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.source_fragment));
    }

    @Test
    public void stickerIsAddedSelectedRecolouredFlippedAndDeleted() throws Exception {
        start(true, 1, 0);
        tapItem(pickerPage(0), 0);
        StickerView stickerView = view(R.id.parentRootLayout);
        Sticker sticker = stickerView.getHandlingSticker();
        assertTrue(sticker instanceof DrawableSticker);
        View bars = view(R.id.layoutSeekBars);

        float x = stickerView.getWidth() / 2f, y = stickerView.getHeight() / 2f;
        // These are the top-left corner of the sticker's drawable, assumed to be centred in the
        // view.
        float left = x - sticker.getDrawable().getIntrinsicWidth() / 2f, top = y - sticker.getDrawable().getIntrinsicHeight() / 2f;
        // A tap on the centre selects the sticker and shows its seek bars.
        tap(stickerView, x, y, now());
        assertEquals(View.VISIBLE, bars.getVisibility());
        ColorSeekBar colorBar = view(R.id.sticker_seekBar1);
        tap(colorBar, colorBar.getWidth() / 2f, 1, now());
        assertNotNull(sticker.getDrawable().getColorFilter());
        // A tap at the middle of the colour bar is expected to give colour position 180 and set a
        // colour filter.
        assertEquals(180, sticker.getColorPosition());
        ((DiscreteSeekBar) view(R.id.sticker_seekBar2)).setProgress(100);
        // Opacity 100 is applied both to the drawable's alpha and to the sticker's stored opacity.
        assertEquals(100, sticker.getDrawable().getAlpha());
        assertEquals(100, sticker.getOpacity());

        // y * 2 - top mirrors the top edge across the centre, so this tap lands on the bottom-left
        // corner. Each tap gets a later event time than the one before.
        tap(stickerView, left, y * 2 - top, now() + 1000);
        assertEquals("flipped", View.GONE, bars.getVisibility());
        tap(stickerView, x, y, now() + 2000);
        // After the sticker is selected again, a tap on the top-left corner deletes it.
        tap(stickerView, left, top, now() + 3000);
        assertEquals("deleted", View.GONE, bars.getVisibility());
        tap(stickerView, x, y, now() + 4000);
        // A centre tap now finds nothing to select, which confirms the sticker was removed.
        assertNull(stickerView.getHandlingSticker());
        assertEquals(View.GONE, bars.getVisibility());
    }

    @Test
    public void swatchesTintTheSloganAndTheBarFadesIt() throws Exception {
        start(true, 3, 0);
        tapItem(pickerPage(0), 0);
        click(R.id.m3);
        // Swatch m3 applies colors[2] in OVERLAY mode with no background.
        assertEquals(new PorterDuffColorFilter(Color.parseColor(ColorPalette.colors[2]), PorterDuff.Mode.OVERLAY), activity.sloganImage.getColorFilter());
        assertNull(activity.sloganImage.getBackground());
        click(R.id.m1);
        // Swatch m1 uses a multicolour background instead of a colour filter.
        assertNotNull("the multicolour background", activity.sloganImage.getBackground());
        ((SeekBar) view(R.id.filterseek)).setProgress(55);
        // A bar value of 55 is expected to give an image alpha of 200.
        assertEquals(200, activity.sloganImage.getImageAlpha());
    }

    @Test
    public void newPhotoIsScaledCroppedAndShown() throws Exception {
        start(false, 0, 0);
        click(R.id.gallery2);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // Returning a picked photo starts the cropper right away, with request code 203.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(galleryPhoto("new.png", "sticker/Shapes/images/1.png")));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(203, crop.requestCode);
        // Running the real crop activity yields its actual result intent, which is then fed back
        // to the editor.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());

        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        // The cropped photo is saved as a non-empty file in the "Photo Factory" folder.
        assertEquals("Photo Factory", new File(activity.sourceUri.getPath()).getParentFile().getName());
        assertTrue(new File(activity.sourceUri.getPath()).length() > 0);

        click(R.id.slogan_btn);
        ImageView preview = pickerPage(0).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView);
        // The previews are drawn over the new photo, which comes out 64 px wide here.
        assertEquals("the slogans show over the new photo", 64, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void watermarkGoesOnlyAfterTheRewardedVideo() throws Exception {
        start(false, 0, 0);
        // The ad container is expected to hold exactly two banners, which shows that no retries
        // added more.
        assertEquals("the AdMob and the Facebook banner, no retries", 2, ((ViewGroup) view(R.id.adView)).getChildCount());
        click(R.id.remove);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // With no video fill, the watermark view stays visible.
        assertEquals(View.VISIBLE, view(R.id.app).getVisibility());

        RewardedVideoAd.setFill(true);
        try {
            click(R.id.remove);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        } finally {
            RewardedVideoAd.setFill(false);
        }
        assertEquals(View.INVISIBLE, view(R.id.app).getVisibility());
        // After a filled video, both the watermark and its remove button are hidden.
        assertEquals(View.INVISIBLE, view(R.id.remove).getVisibility());
    }

    @Test
    public void saveWritesTheImageAndOpensTheSaveScreen() throws Exception {
        start(false, 0, 0);
        click(R.id.save_image);
        ShadowActivity.IntentForResult save = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SaveImageActivity.class.getName(), save.intent.getComponent().getClassName());
        File image = new File(save.intent.getStringExtra("imagePath"));
        // The file name is "Photo Factory_" followed by digits, and the file must not be empty.
        assertTrue(image.getName().matches("Photo Factory_\\d+\\.png") && image.length() > 0);
        assertEquals("/Photo Factory", save.intent.getStringExtra("folder"));
        assertEquals("#PhotoFactory ", save.intent.getStringExtra("twitter_message"));
        assertTrue(save.intent.getBooleanExtra("should_show_ads", false));

        Activity saveScreen = Robolectric.buildActivity(SaveImageActivity.class, save.intent).setup().get();
        saveScreen.findViewById(R.id.saveImageShare).performClick();
        Intent share = shadowOf(saveScreen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share intent must grant read permission on a content Uri rather than expose a file
        // path.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION, share.getFlags());
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        saveScreen.findViewById(R.id.saveImageDone).performClick();
        // Done ends the save screen with result code 2. Passing that result back must record the
        // saved image's Uri.
        assertEquals(2, shadowOf(saveScreen).getResultCode());
        shadowOf(activity).receiveResult(save.intent, 2, shadowOf(saveScreen).getResultIntent());
        assertEquals(Uri.fromFile(image), activity.lastImageUri);
    }

    @Test
    public void failedWriteIsNotReportedAsSaved() throws Exception {
        start(false, 0, 0);
        // A plain file named "Photo Factory" takes the folder's place, so the image cannot be
        // written there.
        assertTrue("a file where the folder belongs", new File(Environment.getExternalStorageDirectory(), "Photo Factory").createNewFile());
        click(R.id.save_image);
        // Because the write failed, no save screen may be started.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void backAsksToSaveFirst() throws Exception {
        start(false, 0, 0);
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Would you like to save image ?", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive answer saves the image, shows the folder in a toast, and then finishes the
        // activity.
        assertEquals("Image saved in /Photo Factory", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
