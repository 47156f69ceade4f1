/*
 * Tests the editor's text panel on top of EditorTestBase, which supplies activity, start, click,
 * view, tap, now and waitFor. openPage starts the editor and opens the text panel once per test,
 * then moves the panel's ViewPager to the requested page and returns that page's fragment view.
 * The tests read results back through FontFragment's static fields, the text field and the
 * resulting sticker. The font download is checked against the ContentServerProcess class rule and
 * against a separate local server that cuts the transfer short.
 */
package com.jaltelor.photocollage.photoslogan.wallpaper.activity;

import static com.jaltelor.photocollage.photoslogan.wallpaper.activity.SampleStore.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.artificialapps.photofactory.stickerfactory.R;
import com.jaltelor.photocollage.ContentServerProcess;
import com.jaltelor.photocollage.allmodules.stickerview.StickerView;
import com.jaltelor.photocollage.allmodules.stickerview.TextSticker;
import com.jaltelor.photocollage.photoslogan.wallpaper.fonts.FontFragment;
import com.jaltelor.photocollage.photoslogan.wallpaper.helper.ColorPalettes;
import com.jaltelor.photocollage.photoslogan.wallpaper.helper.DataHolder;
import com.jaltelor.photocollage.photoslogan.wallpaper.helper.FileHelper;
import com.jaltelor.photocollage.photoslogan.wallpaper.helper.ResourceDownloader;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.model.FontResponse;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.sun.net.httpserver.HttpServer;

import org.junit.ClassRule;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;

/** The editor's text panel: four FontFragment pages under the text field. */
public class TextPanelTest extends EditorTestBase {

    /**
     * A class rule, so one content server serves every test in the class;
     * cutFontDownloadLeavesNoFont stops it and restarts it around its own server.
     */
    @ClassRule
    public static final ContentServerProcess server = new ContentServerProcess();

    /**
     * Set the first time openPage starts the editor; later page switches in the same test reuse
     * it.
     */
    private EditText textField;

    /**
     * Starts the editor only while activity is still null, so several openPage calls in one test
     * share one editor and one text field.
     */
    private View openPage(int page) throws Exception {
        if (activity == null) {
            start(false, 0, 0);
            click(R.id.addText);
            textField = view(R.id.addTxtEditText);
        }
        android.support.v4.view.ViewPager pager = view(R.id.viewPagerTextSticker);
        // Switches pages without animation; idle lets the pager create the fragment before the
        // adapter's page view is read.
        pager.setCurrentItem(page, false);
        idle();
        return ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(page).getView();
    }

    /**
     * Taps the centre of the row at that adapter position; for example a row with top 100 and
     * height 50 is tapped at y 125. The row must already be laid out, or
     * findViewHolderForAdapterPosition returns null.
     */
    private static void tapRow(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        tap(list, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, now());
    }

    /**
     * Depth-first search that returns the view itself if it is a SeekBar, otherwise the first
     * SeekBar among its descendants in child order, or null if there is none; a view that is not a
     * group skips the loop.
     */
    private static SeekBar findSeekBar(View view) {
        if (view instanceof SeekBar) {
            return (SeekBar) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SeekBar found = findSeekBar(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Selects a Gallery item by position and idles so any posted selection callback runs before
     * the caller checks the result.
     */
    private static void select(View page, int galleryId, int position) {
        ((Gallery) page.findViewById(galleryId)).setSelection(position);
        idle();
    }

    @Test
    public void fontRowSetsTheTypeface() throws Exception {
        RecyclerView fonts = openPage(1).findViewById(R.id.recyclerViewFont);
        assertEquals("the default face and the four asset fonts", 5, fonts.getAdapter().getItemCount());
        // Row 2 is an asset font, so the chosen face must differ from Typeface.DEFAULT and be the
        // very object the text field now uses.
        tapRow(fonts, 2);
        assertNotSame(Typeface.DEFAULT, FontFragment.currentTypeface);
        assertSame(FontFragment.currentTypeface, textField.getTypeface());
    }

    @Test
    public void getFontsDownloadsTheListedFontsOrSaysOffline() throws Exception {
        View page = openPage(1);
        View noData = page.findViewById(R.id.layout_no_data);
        // The no-data layout shows while no downloaded font list exists, and its get button starts
        // the download.
        assertEquals(View.VISIBLE, noData.getVisibility());
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the get button only toasts that it is offline; the original
        // network info is kept so it can be restored.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        page.findViewById(R.id.buttonGetData).performClick();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        page.findViewById(R.id.buttonGetData).performClick();
        // The download finishes asynchronously, so waitFor polls until the page hides its no-data
        // layout.
        waitFor(() -> noData.getVisibility() == View.GONE);
        File fonts = FileHelper.getTypefacesDir(activity);
        // The server's list yields exactly one file in the typefaces dir and a non-empty data
        // file; the list then grows from 5 rows to 6, and row 5 is the downloaded face.
        assertEquals("[DejaVuSansMono-Oblique.ttf]", Arrays.toString(fonts.list()));
        assertTrue(FileHelper.getTypefaceDataFile(activity).length() > 0);
        RecyclerView list = page.findViewById(R.id.recyclerViewFont);
        assertEquals(6, list.getAdapter().getItemCount());
        tapRow(list, 5);
        assertNotSame("the downloaded font", Typeface.DEFAULT, FontFragment.currentTypeface);
    }

    @Test
    public void cutFontDownloadLeavesNoFont() throws Exception {
        // Stops the shared content server while this test runs and restarts it in finally, even
        // when an assertion fails, so later tests still have it.
        server.stop();
        HttpServer fontHost = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        fontHost.createContext("/", exchange -> {
            // Announces 1000 bytes but writes only 10 before closing, so the client sees a
            // download cut short.
            exchange.sendResponseHeaders(200, 1000);
            exchange.getResponseBody().write(new byte[10]);
            exchange.close();
        });
        fontHost.start();
        try {
            // Replaces the shared font list with a single entry that the cutting server will
            // answer.
            DataHolder.fontData = new FontResponse();
            DataHolder.fontData.setFonts(new ArrayList<>(Arrays.asList("fonts/Cut.ttf")));
            File fonts = FileHelper.getTypefacesDir(RuntimeEnvironment.getApplication());
            // After the sync the failed font leaves neither a file in the directory nor an entry
            // in the list.
            ResourceDownloader.syncDirectory(fonts);
            assertEquals(0, fonts.list().length);
            assertTrue(DataHolder.fontData.getFonts().isEmpty());
        } finally {
            fontHost.stop(0);
            server.start();
        }
    }

    @Test
    public void colourPageSetsTheTextStyle() throws Exception {
        View page = openPage(2);
        Gallery swatches = page.findViewById(R.id.recyclerViewTxtColor);
        // Each visible swatch's filter multiplier must equal the palette colour at its adapter
        // position, which is the first visible position plus the child index.
        for (int i = 0; i < swatches.getChildCount(); i++) {
            ImageView swatch = swatches.getChildAt(i).findViewById(R.id.imageView);
            assertEquals("each swatch its own colour", (int) ColorPalettes.getColors().get(swatches.getFirstVisiblePosition() + i),
                    ((LightingColorFilter) swatch.getDrawable().getColorFilter()).getColorMultiply());
        }
        ((SeekBar) page.findViewById(R.id.textOpacitySeekBar)).setProgress(40);
        // Setting the opacity bar to 40 is stored as textOpacity 40.
        assertEquals(40, FontFragment.textOpacity);
        select(page, R.id.recyclerViewTxtColor, 5);
        assertEquals(0, FontFragment.textColorMode);
        assertEquals((int) ColorPalettes.getColors().get(5), FontFragment.textColor);
        // The expected colour is palette colour 5 with its alpha replaced: 40 percent of 255 is
        // 102, shifted into the top byte.
        assertEquals(ColorPalettes.getColors().get(5) & 0xFFFFFF | 102 << 24, textField.getCurrentTextColor());

        // The toggle turns the text background on; a colour pick then sets bgType 0 and gives the
        // field a ColorDrawable of palette colour 6.
        page.findViewById(R.id.toggleButton).performClick();
        assertTrue(FontFragment.useBackground);
        select(page, R.id.recyclerViewTxtBGColor, 6);
        assertEquals(0, FontFragment.bgType);
        assertEquals((int) ColorPalettes.getColors().get(6), ((ColorDrawable) textField.getBackground()).getColor());
        ((SeekBar) page.findViewById(R.id.textOpacityBGSeekBar)).setProgress(30);
        assertEquals(30, FontFragment.bgOpacity);
        // A pattern pick sets bgType 1, and bgColor then holds the drawable resource pattern_2
        // rather than a colour.
        select(page, R.id.recyclerViewTxtPatternBGColor, 1);
        assertEquals(1, FontFragment.bgType);
        assertEquals(R.drawable.pattern_2, FontFragment.bgColor);
    }

    @Test
    public void shadowPageSetsThePresetAndColour() throws Exception {
        View page = openPage(3);
        ViewGroup labels = page.findViewById(R.id.tickMarkLabelsRelativeLayout);
        // Ten labels, one per preset, so the slider has nine steps between its ends.
        assertEquals("a label per preset", 10, labels.getChildCount());
        SeekBar slider = findSeekBar(page.findViewById(R.id.discreteSlider));
        // track is the slider width less its padding; tapping at 3/9 of it lands on preset 3. For
        // example, a 900 px track is tapped 300 px past the left padding.
        int track = slider.getWidth() - slider.getPaddingLeft() - slider.getPaddingRight();
        tap(slider, slider.getPaddingLeft() + track * 3 / 9f, slider.getHeight() / 2f, now());
        // Preset 3 gives radius 8 and offsets 6 and -6; the label for preset 3 is visible while
        // its neighbour at 4 is invisible.
        assertEquals(Arrays.asList(8, 6, -6), Arrays.asList(FontFragment.shadowRadius, FontFragment.shadowDx, FontFragment.shadowDy));
        assertEquals(View.VISIBLE, labels.getChildAt(3).getVisibility());
        assertEquals(View.INVISIBLE, labels.getChildAt(4).getVisibility());
        select(page, R.id.recyclerViewTxtShadow, 4);
        assertEquals((int) ColorPalettes.getColors().get(4), FontFragment.shadowColor);
        assertEquals(FontFragment.shadowColor, textField.getShadowColor());
    }

    @Test
    public void doneAddsATextStickerThatADoubleTapReopens() throws Exception {
        // Font row 1, colour 7 and the background toggle are all set before the text, so Done
        // builds the sticker from every one of them.
        tapRow(openPage(1).findViewById(R.id.recyclerViewFont), 1);
        View colours = openPage(2);
        select(colours, R.id.recyclerViewTxtColor, 7);
        colours.findViewById(R.id.toggleButton).performClick();
        textField.setText("Hello");
        // Done hides the full text layout and leaves the new sticker as the sticker view's
        // handling sticker.
        click(R.id.editorTextDone);
        assertEquals(View.GONE, view(R.id.textFullLayout).getVisibility());
        StickerView stickerView = view(R.id.parentRootLayout);
        TextSticker sticker = (TextSticker) stickerView.getHandlingSticker();
        assertEquals("Hello", sticker.getText());
        assertSame(FontFragment.currentTypeface, sticker.getTypeface());
        assertEquals((int) ColorPalettes.getColors().get(7), sticker.getTextColor());
        // Alpha comes from the opacity: for example, a textOpacity of 40 gives round(0.4 * 255) =
        // 102.
        assertEquals(Math.round(FontFragment.textOpacity / 100f * 255), sticker.getTextAlpha());
        // With the background on, the sticker's drawable takes the text field's measured width.
        assertEquals("the background, sized as the text field", textField.getMeasuredWidth(), sticker.getDrawable().getIntrinsicWidth());

        // The field is cleared first, so the later check proves that the double tap refilled it
        // from the sticker.
        textField.setText("");
        long time = now();
        // Two taps at the centre, 150 ms apart, count as a double tap on the sticker and reopen
        // the panel.
        tap(stickerView, stickerView.getWidth() / 2f, stickerView.getHeight() / 2f, time);
        tap(stickerView, stickerView.getWidth() / 2f, stickerView.getHeight() / 2f, time + 150);
        assertEquals(View.VISIBLE, view(R.id.textFullLayout).getVisibility());
        assertEquals("Hello", textField.getText().toString());
    }
}
