/*
 * Styles a shared text field that the host activity owns, using one of three tabbed pages. Page 1
 * lists typefaces from bundled assets and from downloaded files, page 2 sets text opacity, text
 * color and an optional solid or tiled-pattern background, and page 3 picks a shadow preset and a
 * shadow color. onCreateView picks the layout from the tab position, and onViewCreated finds the
 * text field and runs one setup method for that page. Current choices live in public static fields
 * so other code can read them. Static fields for the activity, the font list views and the adapter
 * are shared with the static helpers and the download task, so they refer to whichever instance
 * ran setup last.
 */
package com.jaltelor.photocollage.photoslogan.wallpaper.fonts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.artificialapps.photofactory.stickerfactory.R;
import com.etiennelawlor.discreteslider.library.ui.DiscreteSlider;
import com.google.gson.Gson;
import com.jaltelor.photocollage.allmodules.connectivity.ConnectivityReceiver;
import com.jaltelor.photocollage.photoslogan.wallpaper.adapter.ColorAdapter;
import com.jaltelor.photocollage.photoslogan.wallpaper.adapter.FontAdapter;
import com.jaltelor.photocollage.photoslogan.wallpaper.listener.RecyclerClickListener;
import com.jaltelor.photocollage.photoslogan.wallpaper.helper.ColorPalettes;
import com.jaltelor.photocollage.photoslogan.wallpaper.helper.DataHolder;
import com.jaltelor.photocollage.photoslogan.wallpaper.helper.DialogHelper;
import com.jaltelor.photocollage.photoslogan.wallpaper.helper.FileHelper;
import com.jaltelor.photocollage.photoslogan.wallpaper.helper.ResourceDownloader;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.ApiInterface;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.RetrofitClient;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.model.FontResponse;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.model.IntTriple;
import com.jaltelor.photocollage.photoslogan.wallpaper.views.ToggleButton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.ResponseBody;

/**
 * Silences the lint check about static fields that hold a context or views, such as hostActivity
 * and the font list views below.
 */
@SuppressLint("StaticFieldLeak")
public class FontFragment extends Fragment
{
    /**
     * Set in onCreateView; the static helpers and FontLoadTask have no fragment instance and reach
     * the activity only through this field.
     */
    private static FragmentActivity hostActivity;

    /**
     * Directory of downloaded typeface files; selectTypeface indexes its listing after the bundled
     * asset names.
     */
    private File fontDir;

    /**
     * Comes from the host activity's layout, not this fragment's, so all pages style the same
     * field; stays null if that id is missing or is not an EditText.
     */
    private EditText textEditText;

    /**
     * The empty layout is the fallback when the tab position is outside 0 to 3; pageType keeps the
     * position for onViewCreated.
     */
    private int layoutRes = R.layout.fragment_empty, pageType;

    /**
     * 0 means bgColor holds a color value; 1 means bgColor holds a pattern drawable resource id.
     */
    public static int bgType = 1;
    /**
     * textColorMode is set to 0 once a palette color is picked; bgColor's meaning follows bgType.
     */
    public static int textColorMode = 1, bgColor;
    /**
     * Percentages from 0 to 100, turned into alpha with Math.round(v / 100f * 255); for example 50
     * gives 127.5, which rounds to 128.
     */
    public static int textOpacity = 100;
    public static int bgOpacity = 100;
    /**
     * Static so styleEditText can switch it off without a fragment instance; null until page 2 has
     * been set up.
     */
    private static ToggleButton toggleButton;

    /**
     * Whether the field shows the chosen background; set by the toggle and cleared by
     * styleEditText.
     */
    public static boolean useBackground;

    /**
     * These three are set by setupFontPage, so refreshFontList needs that setup to have run first.
     */
    private static RelativeLayout noDataLayout;
    private static RecyclerView fontRecyclerView;
    private static FontAdapter fontAdapter;
    /**
     * Typeface last applied to the field; reset to the default each time the font page is set up.
     */
    public static Typeface currentTypeface;
    /**
     * Bundled typeface names behind a placeholder at index 0, which selectTypeface treats as the
     * default typeface.
     */
    private static ArrayList<String> fontNames;
    public static int textColor;

    private DiscreteSlider tickSlider;

    private RelativeLayout tickMarkLayout;

    /**
     * Current shadow settings, shared by the preset slider, the shadow color gallery and other
     * readers of these fields.
     */
    public static int shadowColor = Color.BLACK, shadowRadius = 2, shadowDx = 2, shadowDy = 2;

    /**
     * Ten (radius, dx, dy) presets added by setupShadowControls; the slider's tick index selects
     * one.
     */
    private final ArrayList<IntTriple> shadowOffsets = new ArrayList<>();

    /**
     * Blocks focus, editing and clicks, and hides the soft keyboard for the field's window before
     * dropping focus.
     */
    public static void disableEditText(InputMethodManager imm, EditText editText)
    {

        editText.setFocusable(false);
        editText.setEnabled(false);
        editText.setFocusableInTouchMode(false);
        editText.setClickable(false);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        editText.clearFocus();
    }

    /**
     * Undoes disableEditText, forces the soft keyboard open with SHOW_FORCED, then gives the field
     * focus.
     */
    public static void enableEditText(InputMethodManager imm, EditText editText)
    {
        editText.setFocusable(true);
        editText.setEnabled(true);
        editText.setFocusableInTouchMode(true);
        editText.setClickable(true);
        imm.toggleSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        editText.requestFocus();
    }

    /**
     * Resets the field to its defaults: no background, hint color, a black shadow of radius 8
     * offset by 6 and 6, empty text, white text and the default typeface.
     */
    public static void styleEditText(EditText editText, Activity activity)
    {
        useBackground = false;
        // Keeps the toggle's state in step with the cleared flag when page 2 exists.
        if (toggleButton != null)
        {
            toggleButton.setToggleOff();
        }
        // getColor with a Theme argument exists from API 23; older devices use the one-argument
        // overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            editText.setHintTextColor(activity.getResources().getColor(R.color.hint_color, null));

        }
        else
        {
            editText.setHintTextColor(activity.getResources().getColor(R.color.hint_color));

        }

        editText.setShadowLayer(8, 6, 6, Color.BLACK);
        editText.setSelection(editText.length());
        editText.setText("");
        // ContextCompat resolves the color on newer versions; older ones read it straight from the
        // resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
        {
            editText.setTextColor(ContextCompat.getColor(activity, android.R.color.white));
        }
        else
        {
            editText.setTextColor(activity.getResources().getColor(android.R.color.white));
        }
        editText.setTypeface(Typeface.DEFAULT);

        if (!useBackground)
        {
            editText.setBackgroundColor(Color.TRANSPARENT);
            // The alpha goes on the background drawable, so the text keeps its own opacity;
            // bgOpacity 100 gives 255.
            editText.getBackground().setAlpha(Math.round(bgOpacity / 100f * 255));
        }
        else
        {
            if (bgType == 0)
            {
                editText.setBackgroundColor(bgColor);
                editText.getBackground().setAlpha(Math.round(bgOpacity / 100f * 255));
            }
            else
            {
                // Here bgColor is a drawable resource id; REPEAT tiles the bitmap across the whole
                // field.
                BitmapDrawable background = new BitmapDrawable(activity.getResources(), BitmapFactory.decodeResource(activity.getResources(), bgColor));
                background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                editText.setBackground(background);
                editText.getBackground().setAlpha(Math.round(bgOpacity / 100f * 255));
            }
        }

    }

    /**
     * Keeps the activity and font directory for later, then reads this page's tab position from
     * the arguments through the tab library's helper.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        hostActivity = getActivity();
        fontDir = FileHelper.getTypefacesDir(hostActivity);
        pageType = com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.getPosition(getArguments());

        // 0 is a blank page, 1 fonts, 2 text color and background, 3 shadow.
        switch (pageType)
        {
            case 0:
                layoutRes = R.layout.fragment_empty;
                break;
            case 1:
                layoutRes = R.layout.fragment_text1;
                break;
            case 2:
                layoutRes = R.layout.fragment_text2;
                break;
            case 3:
                layoutRes = R.layout.fragment_text3;
                break;
            default:
                break;
        }

        return inflater.inflate(layoutRes, container, false);
    }

    /**
     * Finds the shared field in the activity, then runs the setup for this page only.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        View v = hostActivity.findViewById(R.id.addTxtEditText);
        if (v instanceof EditText)
        {
            textEditText = (EditText) v;
        }

        if (pageType == 1)
        {
            setupFontPage(view);
        }
        if (pageType == 2)
        {
            setupTextStyleControls(view);
        }
        if (pageType == 3)
        {
            setupShadowControls(view);
        }
    }

    /**
     * Starts at preset 4, radius 8 with offset (6, 0); addTickLabels shows this label first and
     * applyShadowPreset updates it.
     */
    private int selectedIndex = 4;

    /**
     * Builds the two-column font grid from bundled asset names, shows or hides the no-data panel,
     * and wires taps to selectTypeface.
     */
    private void setupFontPage(View view)
    {
        currentTypeface = Typeface.DEFAULT;

        fontRecyclerView = view.findViewById(R.id.recyclerViewFont);
        noDataLayout = view.findViewById(R.id.layout_no_data);

        Button getDataButton = view.findViewById(R.id.buttonGetData);
        getDataButton.setText(getResources().getString(R.string.text_fonts));
        // The button starts a download of the font descriptor and files.
        getDataButton.setOnClickListener(this::onGetDataClicked);

        final GridLayoutManager gridLayoutManager = new GridLayoutManager(hostActivity, 2, android.support.v7.widget.RecyclerView.VERTICAL, false);
        fontRecyclerView.setLayoutManager(gridLayoutManager);
        final AssetManager assets = hostActivity.getAssets();
        try
        {
            // Names of the files in the assets' typeface folder.
            String[] assetList = assets.list("typeface");
            fontNames = new ArrayList<>();

            // Reserves index 0 for the default typeface before the asset names are added.
            fontNames.add("");
            if (assetList != null && assetList.length != 0)
            {
                Collections.addAll(fontNames, assetList);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // Silent mode shows the no-data panel but no dialog on first display.
        refreshFontList(true);
        // The tap position goes straight to selectTypeface, with the asset manager captured for
        // loading.
        fontRecyclerView.addOnItemTouchListener(new RecyclerClickListener(hostActivity, position -> selectTypeface(assets, position)));
    }

    /**
     * Starts the download only when ConnectivityReceiver reports a network; otherwise shows a long
     * toast.
     */
    private void onGetDataClicked(View v)
    {

        if (ConnectivityReceiver.isNetworkAvailable())
        {
            downloadFontData();
        }
        else
        {
            Toast.makeText(hostActivity, getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Maps a grid position to a typeface: 0 is the default, positions below fontNames.size() are
     * bundled assets, and later ones index the downloaded files. For example, with 5 assets
     * fontNames has 6 entries, so 3 loads asset fontNames[3] and 7 loads the file at listing index
     * 1.
     */
    private void selectTypeface(AssetManager assets, int index)
    {

        // Marks the tapped cell before the typeface is loaded.
        fontAdapter.setSelectedPosition(index);

        Typeface typeface = Typeface.DEFAULT;

        if (index != 0)
        {
            if (index < fontNames.size())

            {
                typeface = Typeface.createFromAsset(assets, "typeface/" + fontNames.get(index));
            }
            else
            {
                // A load error is printed and the default typeface is applied.
                try
                {
                    typeface = Typeface.createFromFile(fontDir.toString() + "/" + fontDir.list()[index - fontNames.size()]);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        currentTypeface = typeface;
        textEditText.setTypeface(typeface);

    }

    /**
     * Counts the downloaded font files, loads the saved descriptor if none is in memory, and shows
     * the no-data panel when there is no descriptor, no files, or the file count differs from the
     * descriptor's font count. For example, 12 fonts listed and 12 files hides it; 11 files shows
     * it.
     */
    private static void refreshFontList(boolean silentMode)
    {

        int fontCount = FileHelper.getTypefacesDir(hostActivity).list().length;

        if (DataHolder.fontData == null)
        {
            readFontData();
        }
        if (DataHolder.fontData == null || fontCount != DataHolder.fontData.getFonts().size() || fontCount == 0)
        {
            noDataLayout.setVisibility(View.VISIBLE);
            // Only user-started refreshes show the message; its choice handlers do nothing, so it
            // only informs.
            if (!silentMode)
            {
                DialogHelper.showMessage(hostActivity, "Fonts ", new DialogHelper.ChoiceListener()
                {
                    @Override
                    public void onFirstChoice(int index)
                    {

                    }

                    @Override
                    public void onSecondChoice(int index)
                    {

                    }

                    @Override
                    public void onThirdChoice(int index)
                    {

                    }
                });
            }
        }
        else
        {
            noDataLayout.setVisibility(View.GONE);
        }

        // A new adapter replaces the old one on each refresh, and selectTypeface marks cells on
        // whichever adapter is current.
        fontAdapter = new FontAdapter(hostActivity, fontNames);
        fontRecyclerView.setAdapter(fontAdapter);
    }

    /**
     * Shows a progress dialog that can't be cancelled, syncs the typeface directory off the main
     * thread, then refreshes the list with messages enabled.
     */
    private static class FontLoadTask extends AsyncTask<Void, Void, Void>
    {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog = new ProgressDialog(hostActivity);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Fetching Data");
            progressDialog.setMessage("Loading....");
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... ignore)
        {
            // Runs on the background thread, so the download can't block the UI.
            ResourceDownloader.syncDirectory(FileHelper.getTypefacesDir(hostActivity));
            return null;
        }

        @Override
        protected void onPostExecute(final Void result)
        {
            super.onPostExecute(result);
            refreshFontList(false);
            // onPostExecute already runs on the main thread, so runOnUiThread runs the dismissal
            // right away.
            hostActivity.runOnUiThread(this::dismissProgress);
        }

        private void dismissProgress()
        {
            progressDialog.dismiss();
        }
    }

    /**
     * Reads the saved descriptor JSON line by line and parses it with Gson into
     * DataHolder.fontData; a missing file or bad JSON is printed and leaves the old value, while
     * empty input makes Gson return null.
     */
    private static void readFontData()
    {
        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(new FileReader(FileHelper.getTypefaceDataFile(hostActivity)));
            String line;

            StringBuilder stringBuilder = new StringBuilder();

            while ((line = reader.readLine()) != null)
            {
                // readLine strips line ends, so one is added back; the JSON parses the same either
                // way.
                stringBuilder.append(line).append("\n");
            }

            DataHolder.fontData = new Gson().fromJson(stringBuilder.toString(), FontResponse.class);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Closes the reader whether or not reading or parsing failed.
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Requests the font descriptor with Retrofit. On a parsed response it saves the raw JSON for
     * readFontData and starts FontLoadTask; a read or parse error or a network failure shows the
     * message dialog.
     */
    private void downloadFontData()
    {
        final Gson gson = new Gson();
        ApiInterface apiService = RetrofitClient.getRetrofit("http://www.appdata.example/").create(ApiInterface.class);
        if (hostActivity != null)
        {
            apiService.getUrlData("http://www.appdata.example/appdata/profilepic/font_data.json").enqueue(new Callback<ResponseBody>()
            {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> responseData)
                {
                    try
                    {

                        if (responseData.body() != null)
                        {
                            // string() consumes the body, so the text is kept once and used for
                            // both parsing and saving.
                            String dataString = responseData.body().string();
                            DataHolder.fontData = gson.fromJson(dataString, FontResponse.class);
                            if (DataHolder.fontData != null)
                            {
                                // Saved only after a non-null parse, so the file on disk always
                                // held parsable content when written.
                                FileHelper.writeStringToFile(FileHelper.getTypefaceDataFile(hostActivity), dataString);
                                new FontLoadTask().execute();
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        DialogHelper.showMessage(hostActivity, "Fonts ", new DialogHelper.ChoiceListener()
                        {
                            @Override
                            public void onFirstChoice(int index)
                            {

                            }

                            @Override
                            public void onSecondChoice(int index)
                            {

                            }

                            @Override
                            public void onThirdChoice(int index)
                            {

                            }
                        });
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t)
                {
                    // Any exception from showing the dialog is ignored.
                    try
                    {
                        DialogHelper.showMessage(hostActivity, "Fonts ", new DialogHelper.ChoiceListener()
                        {
                            @Override
                            public void onFirstChoice(int index)
                            {

                            }

                            @Override
                            public void onSecondChoice(int index)
                            {

                            }

                            @Override
                            public void onThirdChoice(int index)
                            {

                            }
                        });
                        t.printStackTrace();
                    }
                    catch (Exception ignored)
                    {

                    }

                }
            });
        }
    }

    /**
     * Wires page 2: the background toggle, the text and background opacity bars, and the galleries
     * for text color, background color and background pattern.
     */
    private void setupTextStyleControls(View view)
    {
        TextView opacity = view.findViewById(R.id.txtOpacity);

        toggleButton = view.findViewById(R.id.toggleButton);
        // Starts off, matching the useBackground default.
        toggleButton.setToggleOff();
        toggleButton.setOnToggleChanged(this::setBackgroundEnabled);

        SeekBar seekBar = view.findViewById(R.id.textOpacitySeekBar);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int val, boolean fromUser)
            {
                opacity.setText(String.valueOf(val));
                textOpacity = val;
                // withAlpha keeps the current color and swaps only its alpha; 40 gives
                // Math.round(102.0) = 102.
                textEditText.setTextColor(textEditText.getTextColors().withAlpha(Math.round(val / 100f * 255)));
                // The hint color is set again after each text color change, so the hint keeps its
                // own color.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    textEditText.setHintTextColor(hostActivity.getResources().getColor(R.color.hint_color, null));

                }
                else
                {
                    textEditText.setHintTextColor(hostActivity.getResources().getColor(R.color.hint_color));

                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        });

        TextView opacityBG = view.findViewById(R.id.bgOpacity);

        SeekBar seekBarBG = view.findViewById(R.id.textOpacityBGSeekBar);

        seekBarBG.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int val, boolean fromUser)
            {
                bgOpacity = val;
                opacityBG.setText(String.valueOf(val));
                // Applies to whichever background drawable is set now, solid or pattern.
                textEditText.getBackground().setAlpha(Math.round(val / 100f * 255));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        });

        final ColorAdapter galleryTextColorAdapter = new ColorAdapter(hostActivity, ColorPalettes.getColors(), 1);
        Gallery gallery = view.findViewById(R.id.recyclerViewTxtColor);
        gallery.setAdapter(galleryTextColorAdapter);
        gallery.setSelection(0);
        gallery.setSpacing(1);
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                textColorMode = 0;
                textColor = ColorPalettes.getColors().get(position);
                // Sets the palette color, then puts back the saved opacity so a color change
                // doesn't reset transparency.
                textEditText.setTextColor(ColorPalettes.getColors().get(position));
                textEditText.setTextColor(textEditText.getTextColors().withAlpha(Math.round(textOpacity / 100f * 255)));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    textEditText.setHintTextColor(hostActivity.getResources().getColor(R.color.hint_color, null));

                }
                else
                {
                    textEditText.setHintTextColor(hostActivity.getResources().getColor(R.color.hint_color));

                }
                galleryTextColorAdapter.setSelectedPosition(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        final ColorAdapter galleryTextBgColorAdapter = new ColorAdapter(hostActivity, ColorPalettes.getColors(), 1);
        Gallery galleryBgColor = view.findViewById(R.id.recyclerViewTxtBGColor);
        galleryBgColor.setAdapter(galleryTextBgColorAdapter);
        galleryBgColor.setSelection(2);
        galleryBgColor.setSpacing(1);
        galleryBgColor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // The color is always stored, but the field changes only while the background is
                // on; otherwise it waits for the toggle.
                bgType = 0;
                bgColor = ColorPalettes.getColors().get(position);
                if (useBackground)
                {
                    textEditText.setBackgroundColor(bgColor);
                    textEditText.getBackground().setAlpha(Math.round(bgOpacity / 100f * 255));
                }
                galleryTextBgColorAdapter.setSelectedPosition(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        final ColorAdapter galleryTextBgColorPatternAdapter = new ColorAdapter(hostActivity, ColorPalettes.getPatterns(), 2);
        Gallery galleryBgPatternColor = view.findViewById(R.id.recyclerViewTxtPatternBGColor);
        galleryBgPatternColor.setAdapter(galleryTextBgColorPatternAdapter);
        galleryBgPatternColor.setSelection(3);
        galleryBgPatternColor.setSpacing(1);
        galleryBgPatternColor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Stores the pattern's drawable resource id; the tiled bitmap is built only while
                // the background is on.
                bgType = 1;
                bgColor = ColorPalettes.getPatterns().get(position);
                if (useBackground)
                {
                    BitmapDrawable background = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), bgColor));
                    background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    textEditText.setBackground(background);
                    textEditText.getBackground().setAlpha(Math.round(bgOpacity / 100f * 255));
                }
                galleryTextBgColorPatternAdapter.setSelectedPosition(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
    }

    /**
     * Applies the toggle: a transparent background when off, otherwise bgColor drawn as a solid
     * color or a tiled pattern according to bgType, always with the saved opacity.
     */
    private void setBackgroundEnabled(boolean isEnabled)
    {

        useBackground = isEnabled;

        if (!useBackground)
        {
            textEditText.setBackgroundColor(Color.TRANSPARENT);
            textEditText.getBackground().setAlpha(Math.round(bgOpacity / 100f * 255));
        }
        else
        {
            if (bgType == 0)
            {
                textEditText.setBackgroundColor(bgColor);
                textEditText.getBackground().setAlpha(Math.round(bgOpacity / 100f * 255));
            }
            else
            {
                BitmapDrawable background = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), bgColor));
                background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                textEditText.setBackground(background);
                textEditText.getBackground().setAlpha(Math.round(bgOpacity / 100f * 255));
            }
        }
    }

    /**
     * Fills the shadow presets, links the slider to them, and adds the tick labels once the row
     * has been measured.
     */
    private void setupShadowControls(View view)
    {
        tickSlider = view.findViewById(R.id.discreteSlider);
        tickMarkLayout = view.findViewById(R.id.tickMarkLabelsRelativeLayout);

        // Radius 0 removes the shadow layer, so tick 0 means no shadow. The other nine use radius
        // 8: centered, then offsets of 6 pixels going clockwise from up, through up-right, right,
        // down-right, down, down-left, left and up-left.
        shadowOffsets.add(new IntTriple(0, -20, -20));
        shadowOffsets.add(new IntTriple(8, 0, 0));
        shadowOffsets.add(new IntTriple(8, 0, -6));
        shadowOffsets.add(new IntTriple(8, 6, -6));
        shadowOffsets.add(new IntTriple(8, 6, 0));
        shadowOffsets.add(new IntTriple(8, 6, 6));
        shadowOffsets.add(new IntTriple(8, 0, 6));
        shadowOffsets.add(new IntTriple(8, -6, 6));
        shadowOffsets.add(new IntTriple(8, -6, 0));
        shadowOffsets.add(new IntTriple(8, -6, -6));

        tickSlider.setOnDiscreteSliderChangeListener(this::applyShadowPreset);
        // Labels need the row's measured width, so they wait for the first layout; the listener
        // removes itself so they are added once.
        tickMarkLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {

                tickMarkLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                addTickLabels();
            }
        });

        final ColorAdapter galleryShadowColorAdapter = new ColorAdapter(hostActivity, ColorPalettes.getColors(), 1);
        Gallery gallery = view.findViewById(R.id.recyclerViewTxtShadow);
        gallery.setAdapter(galleryShadowColorAdapter);
        gallery.setSelection(1);
        gallery.setSpacing(1);
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                shadowColor = ColorPalettes.getColors().get(position);
                // Keeps the current radius and offsets and changes only the color.
                textEditText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);

                galleryShadowColorAdapter.setSelectedPosition(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

    }

    /**
     * Copies the chosen preset into the static shadow fields, applies it to the field, and shows
     * only the label under the chosen tick, each label with the same shadow in white as a preview.
     */
    private void applyShadowPreset(int selectedOffsetIndex)
    {
        shadowRadius = shadowOffsets.get(selectedOffsetIndex).getFirst();
        shadowDx = shadowOffsets.get(selectedOffsetIndex).getSecond();
        shadowDy = shadowOffsets.get(selectedOffsetIndex).getThird();
        this.selectedIndex = selectedOffsetIndex;

        textEditText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);

        for (int i = 0, n = tickMarkLayout.getChildCount(); i < n; i++)
        {
            TextView textView = (TextView) tickMarkLayout.getChildAt(i);
            if (i == selectedOffsetIndex)
            {
                textView.setVisibility(View.VISIBLE);
            }
            else
            {
                textView.setVisibility(View.INVISIBLE);
            }
            textView.setShadowLayer(shadowRadius, shadowDx, shadowDy, Color.WHITE);
        }
    }

    /**
     * Places one 40dp label centered over each slider tick, shadowed with the selected preset,
     * with only the selected one visible.
     */
    private void addTickLabels()
    {
        int tickMarkCount = tickSlider.getTickMarkCount();
        float tickMarkRadius = tickSlider.getTickMarkRadius();
        int tickMarkLayoutWidth = tickMarkLayout.getMeasuredWidth();
        int startPadding = com.etiennelawlor.discreteslider.library.utilities.DisplayUtility.dp2px(hostActivity, 32);
        int endPadding = startPadding + com.etiennelawlor.discreteslider.library.utilities.DisplayUtility.dp2px(hostActivity, 32);
        // Splits the width left after padding and one tick diameter into equal gaps. For example,
        // 1000px wide at density 2 gives 64px start, 128px end and radius 8, so (1000 - 128 - 16)
        // / 9 = 95 for 10 ticks.
        int spacing = (tickMarkLayoutWidth - endPadding - (int) (tickMarkRadius + tickMarkRadius)) / (tickMarkCount - 1);

        // Ten labels, one per shadow preset; the loop indexes this array by tick, so the slider
        // must have at most ten ticks.
        String texts[] = {"A", "A", "A", "A", "A", "A", "A", "A", "A", "A"};

        int textViewWidth = com.etiennelawlor.discreteslider.library.utilities.DisplayUtility.dp2px(hostActivity, 40);

        for (int i = 0; i < tickMarkCount; i++)
        {
            TextView textView = new TextView(getContext());

            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(textViewWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);

            textView.setText(texts[i]);
            textView.setTextColor(getResources().getColor(R.color.white));
            textView.setTextSize(35);
            textView.setTypeface(Typeface.DEFAULT);
            textView.setGravity(Gravity.CENTER);

            // Loads the selected preset into the static shadow fields, so the labels and later
            // color changes use it.
            shadowRadius = shadowOffsets.get(selectedIndex).getFirst();
            shadowDx = shadowOffsets.get(selectedIndex).getSecond();
            shadowDy = shadowOffsets.get(selectedIndex).getThird();

            if (i == selectedIndex)
            {
                textView.setVisibility(View.VISIBLE);
            }
            else
            {
                textView.setVisibility(View.INVISIBLE);
            }

            textView.setShadowLayer(shadowRadius, shadowDx, shadowDy, Color.WHITE);

            // Puts the label's center on tick i: radius plus start padding plus i gaps, minus half
            // the label width. With the numbers above and an 80px label, i = 3 gives 8 + 64 + 285
            // - 40 = 317.
            layoutParams.setMargins((int) tickMarkRadius + startPadding + i * spacing - textViewWidth / 2, 0, 0, 0);

            textView.setLayoutParams(layoutParams);

            tickMarkLayout.addView(textView);
        }
    }
}
