/*
 * Runs the editing screen where slogans, language slogans, frames, stickers and text are laid over
 * a chosen photo and the result is saved as a PNG. The launch intent supplies the photo Uri, which
 * is loaded into sourceBitmap and shown in bottomImage. Toolbar taps go through switchSection to
 * the text panel or to picker fragments, whose callbacks draw the chosen slogan or frame image or
 * add stickers to stickerView. Saving always runs clearSelection, captureCanvas and saveBitmap, in
 * that order. pendingAction then either scans the file and closes the screen, or shows an
 * interstitial and opens the save screen. The loading flags, activeTextSticker and pendingAction
 * are fields shared between handlers, callbacks and the save path.
 */
package com.jaltelor.photocollage.photoslogan.wallpaper.activity;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.artificialapps.photofactory.stickerfactory.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.jaltelor.photocollage.allmodules.connectivity.ConnectivityReceiver;
import com.jaltelor.photocollage.allmodules.imagesavelib.SaveImageActivity;
import com.jaltelor.photocollage.allmodules.premium.PremiumChecker;
import com.jaltelor.photocollage.allmodules.stickerview.DrawableSticker;
import com.jaltelor.photocollage.allmodules.stickerview.Sticker;
import com.jaltelor.photocollage.allmodules.stickerview.StickerView;
import com.jaltelor.photocollage.allmodules.stickerview.TextSticker;
import com.jaltelor.photocollage.allmodules.widget.ImageTouchListener;
import com.jaltelor.photocollage.allmodules.widget.LoadingDialog;
import com.jaltelor.photocollage.allmodules.widget.TextStickerView;
import com.jaltelor.photocollage.allmodules.widget.listener.OperationListener;
import com.jaltelor.photocollage.photoslogan.wallpaper.adsconfig.AdManager;
import com.jaltelor.photocollage.photoslogan.wallpaper.adsconfig.AppController;
import com.jaltelor.photocollage.photoslogan.wallpaper.fonts.FontFragment;
import com.jaltelor.photocollage.photoslogan.wallpaper.fonts.StickerTabFragment;
import com.jaltelor.photocollage.photoslogan.wallpaper.helper.ColorPalette;
import com.jaltelor.photocollage.photoslogan.wallpaper.helper.DataHolder;
import com.jaltelor.photocollage.photoslogan.wallpaper.helper.DialogHelper;
import com.jaltelor.photocollage.photoslogan.wallpaper.listener.SloganCallback;
import com.jaltelor.photocollage.photoslogan.wallpaper.listener.FrameCallback;
import com.jaltelor.photocollage.photoslogan.wallpaper.listener.StickerCallback;
import com.jaltelor.photocollage.photoslogan.wallpaper.listener.LangSloganCallback;
import com.jaltelor.photocollage.photoslogan.wallpaper.views.ColorSeekBar;
import com.jaltelor.photocollage.photoslogan.wallpaper.views.CustomViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Keeps all editor state in fields that the click handlers, picker callbacks and save path read
 * and write directly. The views bound in onCreate and setupTextPanel are used without null checks,
 * so those lookups must happen before any handler or lifecycle callback touches them.
 */
public class SloganActivity extends AppCompatActivity {

    /**
     * Request code for the system gallery picker started in switchSection case 0; onActivityResult
     * matches it together with RESULT_OK before sending the picked image on to the cropper.
     */
    private static int galleryRequestCode = 1;
    ImageButton removeButton, backButton, galleryButton, addTextButton, stickersButton, saveButton;
    HorizontalScrollView horizontalScroll, colorScrollView;
    private RelativeLayout parentLayout;
    ImageView bottomImage, sloganImage;
    private ImageView frameImage;
    SeekBar filterSeekBar; // sets the slogan image's transparency
    /**
     * Last alpha given to the slogan image, always 255 minus the filter bar progress, so progress
     * 0 leaves the slogan fully opaque.
     */
    int alphaValue;
    @SuppressLint("StaticFieldLeak")

    int textRequestCode = 10, stickerRequestCode = 13;
    /**
     * decodedBitmap holds the gallery image that scaleAndSaveUri decodes and scales;
     * capturedBitmap holds the latest canvas capture made by saveOrShareImage.
     */
    Bitmap decodedBitmap, capturedBitmap;

    /**
     * savedImageUri is replaced by every successful saveBitmap call, including the scaled copy
     * written by scaleAndSaveUri; sourceUri follows the photo shown in bottomImage; resultUri and
     * lastImageUri hold the Uri returned by the save screen.
     */
    Uri savedImageUri, sourceUri, pendingCropUri, lastImageUri, resultUri;
    /**
     * Both come from the launch extras; catType picks the picker opened at start, and catPos is
     * passed to that picker so it can preselect an entry.
     */
    private int catPos, catType;
    RelativeLayout loadLayout, backLayout, saveLayout, eraseLayout;
    LayoutTransition appearTransition, disappearTransition;
    TextView percentageText, eraseText, appNameText, newSloganAddText;
    RelativeLayout seekBarLayout;
    /**
     * Screen size in pixels, read once in onCreate from the display metrics.
     */
    int screenHeight, screenWidth, lastScreenWidth;
    ArrayList<View> stickerViews, textViews;
    StickerView stickerView;
    String manufacturer;
    LoadingDialog progressDialog;
    Context context;
    /**
     * homeResourceSelected tells whether the launch asked for a picker to open straight away. Each
     * loading flag is set when its picker fragment is added and cleared when that fragment is
     * removed or its data is empty, so a second tap while a picker is open adds nothing.
     */
    private boolean homeResourceSelected, slogansLoading, langSlogansLoading, framesLoading, stickersLoading;
    /**
     * Alias of this activity that the anonymous listeners use as their Context.
     */
    private SloganActivity activityRef;
    /**
     * A new fragment is built each time a picker opens; these fields keep the latest one so the
     * callbacks and onBackPressed can remove it.
     */
    private StickerTabFragment sloganFragment, langSloganFragment, framesFragment, stickersFragment;
    private ProgressBar progressBar;
    /**
     * Facebook interstitial requested again in every onStart; saveWithAd shows it when the AdMob
     * interstitial fails to load.
     */
    private InterstitialAd interstitialAd;
    private DisplayImageOptions displayOptions;
    private Bitmap sourceBitmap;
    private RelativeLayout textFullLayout, adContainer;
    private CustomViewPager textViewPager;
    private EditText textEditText;
    private InputMethodManager inputMethodManager;
    /**
     * Text sticker being edited. Null means the next applyTextSticker creates and adds a new
     * sticker; a double tap on a text sticker sets it, so the next apply rewrites that sticker in
     * place.
     */
    private TextSticker activeTextSticker = null;
    /**
     * Follow-up chosen for saveOrShareImage: 0 writes, scans and closes the screen, any other
     * value goes through an interstitial to the save screen. The toolbar save buttons set 1 and
     * the exit dialog sets 0.
     */
    private int pendingAction = 1;
    /**
     * Row holding the selected sticker's color and opacity bars. Selecting a sticker shows it;
     * zoom, flip, delete and clearSelection hide it.
     */
    private LinearLayout seekBarsLayout;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slogan);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activityRef = this;

        // Shared loader options for slogan and frame images: a placeholder while loading, no_image
        // for an empty Uri or a failure, caching in memory and on disk, EXIF orientation applied,
        // and full ARGB_8888 color.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_loading)
                .showImageForEmptyUri(R.drawable.no_image).showImageOnFail(R.drawable.no_image).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();

        bottomImage = findViewById(R.id.bottom_img);
        parentLayout = findViewById(R.id.parentView);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        // Without extras, or without a resultUri extra, sourceBitmap stays null, so the slogan,
        // frame and language slogan pickers cannot open and show the error toast instead.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Uri imageUri = bundle.getParcelable("resultUri");
            homeResourceSelected = bundle.getBoolean("isHomeResourceSelected");
            catType = bundle.getInt("cat_type");
            catPos = bundle.getInt("cat_pos");
            if (imageUri != null) {
                // Hides the status bar.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                try {
                    // On any failure sourceBitmap stays null. Later slogan, frame and
                    // language slogan requests then show the error toast and finish.
                    sourceBitmap = ImageLoader.getInstance().loadImageSync(imageUri.toString());
                } catch (OutOfMemoryError |
                        Exception e) {
                    e.printStackTrace();
                }
                // bottomImage is set from the Uri separately from sourceBitmap, so the photo can
                // appear on screen even when the synchronous load above failed.
                bottomImage.setImageURI(imageUri);
                sourceUri = imageUri;
            }
        }

        manufacturer = Build.MANUFACTURER;
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        stickerViews = new ArrayList<>();
        textViews = new ArrayList<>();
        context = this;
        eraseLayout = findViewById(R.id.erase_layout);
        backButton = findViewById(R.id.backreletive);
        backButton.setOnClickListener(view -> onBackClick(view));
        seekBarsLayout = findViewById(R.id.layoutSeekBars);
        stickerView = findViewById(R.id.parentRootLayout);
        appearTransition = new LayoutTransition();
        disappearTransition = new LayoutTransition();
        appearTransition.disableTransitionType(LayoutTransition.APPEARING);
        disappearTransition.disableTransitionType(LayoutTransition.DISAPPEARING);
        progressDialog = new LoadingDialog(context);
        backLayout = findViewById(R.id.icon3);
        saveLayout = findViewById(R.id.icon6);
        saveLayout.setOnClickListener(view -> onExportClick(view));
        galleryButton = findViewById(R.id.gallery2);
        galleryButton.setOnClickListener(view -> onGalleryClick(view));
        newSloganAddText = findViewById(R.id.newSloganAdd);
        stickersButton = findViewById(R.id.stickers);
        ImageButton sloganButton = findViewById(R.id.slogan_btn);
        ImageButton languageSloganButton = findViewById(R.id.imgLangSlogan);
        ImageButton frameButton = findViewById(R.id.btnFrame);
        saveButton = findViewById(R.id.save_image);
        sloganImage = findViewById(R.id.slogan_img);
        sloganImage.setOnClickListener(view -> onSloganImageClick(view));
        frameImage = findViewById(R.id.frame_img);
        filterSeekBar = findViewById(R.id.filterseek);
        // Tints both the track and the thumb of the filter bar white; SRC_IN keeps each drawable's
        // shape and replaces its color.
        filterSeekBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        filterSeekBar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        removeButton = findViewById(R.id.remove);
        eraseText = findViewById(R.id.erase);
        horizontalScroll = findViewById(R.id.horizontalScroll);
        appNameText = findViewById(R.id.app);
        loadLayout = findViewById(R.id.load_layout1);
        percentageText = findViewById(R.id.percentage1);
        loadLayout.setVisibility(View.INVISIBLE);
        addTextButton = findViewById(R.id.addText);
        colorScrollView = findViewById(R.id.image_color);
        seekBarLayout = findViewById(R.id.relative_seek_bar);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        removeButton.setOnClickListener(view -> onRemoveWatermarkClick(view));
        saveButton.setOnClickListener(view -> onSaveClick(view));
        // setupTextPanel must run before anything that reads textFullLayout, textEditText or
        // textViewPager, such as onResume, onBackPressed or the add-text button.
        setupTextPanel();
        frameButton.setOnClickListener(view -> onFrameClick(view));
        sloganButton.setOnClickListener(view -> onSloganClick(view));
        languageSloganButton.setOnClickListener(view -> onLangSloganClick(view));
        lastScreenWidth = screenWidth;
        bottomImage.setOnTouchListener((view, event) -> onImageTouch(view, event));
        bottomImage.setOnTouchListener(new ImageTouchListener(true, true, true, activityRef, true));
        addTextButton.setOnClickListener(view -> onAddTextClick(view));
        stickersButton.setOnClickListener(view -> onStickersClick(view));
        // Publishes this activity through AppController.currentActivity for code that reads that
        // static field.
        AppController.currentActivity = this;
        filterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Inverts the bar: progress 0 gives alpha 255, progress 55 gives 200, so dragging
                // further makes the slogan more transparent.
                alphaValue = 255 - progress;
                sloganImage.setImageAlpha(alphaValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // catType selects which picker opens on launch: 1 stickers, 3 slogans, 4 frames, 5
        // language slogans. Every type except stickers needs sourceBitmap and closes the screen
        // without it.
        if (homeResourceSelected) {
            if (catType == 1) {
                showStickers();
            } else {
                if (sourceBitmap != null) {
                    if (catType == 3) {
                        showSlogans(sourceBitmap);
                    } else if (catType == 4) {
                        showFrames(sourceBitmap);
                    } else if (catType == 5) {
                        showLangSlogans(sourceBitmap);
                    }
                } else {
                    Toast.makeText(activityRef, "We are sorry, something went wrong. Please Select Image Again.", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }

    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Deselects first so no sticker selection is drawn into the capture, then saves with
     * pendingAction 1, the path through the ad to the save screen.
     */
    private void onExportClick(View view) {
        clearSelection();
        pendingAction = 1;
        saveOrShareImage();
    }

    private void onGalleryClick(View view) {
        switchSection(0);
    }

    /**
     * Tapping the slogan brings back its color swatches and transparency bar after other actions
     * have hidden them.
     */
    private void onSloganImageClick(View view) {
        colorScrollView.setVisibility(View.VISIBLE);
        filterSeekBar.setVisibility(View.VISIBLE);
    }

    private void onRemoveWatermarkClick(View view) {
        showWatermarkDialog();
    }

    /**
     * Same steps as the export button: deselect, choose the save-screen path, then capture and
     * save.
     */
    private void onSaveClick(View view) {
        clearSelection();
        pendingAction = 1;
        saveOrShareImage();
    }

    private void onFrameClick(View view) {
        switchSection(4);
    }

    private void onSloganClick(View view) {
        switchSection(2);
    }

    private void onLangSloganClick(View view) {
        switchSection(3);
    }

    /**
     * Hides the slogan tools, deselects any sticker and returns true to consume the touch.
     */
    private boolean onImageTouch(View view, MotionEvent event) {
        colorScrollView.setVisibility(View.INVISIBLE);
        filterSeekBar.setVisibility(View.INVISIBLE);
        clearSelection();
        return true;
    }

    private void onAddTextClick(View view) {
        switchSection(5);
    }

    private void onStickersClick(View view) {
        switchSection(6);
    }

    /**
     * Routes toolbar actions by number: 0 gallery, 2 slogans, 3 language slogans, 4 frames, 5 text
     * panel, 6 stickers. Any other number does nothing. Cases 2 to 4 need sourceBitmap; without it
     * they show the error toast and close the screen.
     */
    private void switchSection(int id) {
        switch (id) {

            case 0:
                // ACTION_PICK on the external images collection returns the chosen image's content
                // Uri as the result data, handled in onActivityResult.
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(galleryIntent, galleryRequestCode);
                break;

            case 2:
                if (sourceBitmap != null) {
                    showSlogans(sourceBitmap);
                } else {
                    Toast.makeText(activityRef, "We are sorry, something went wrong. Please Select Image Again.", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;

            case 3:
                if (sourceBitmap != null) {
                    showLangSlogans(sourceBitmap);
                } else {
                    Toast.makeText(activityRef, "We are sorry, something went wrong. Please Select Image Again.", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;

            case 4:
                if (sourceBitmap != null) {
                    showFrames(sourceBitmap);
                } else {
                    Toast.makeText(activityRef, "We are sorry, something went wrong. Please Select Image Again.", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;

            case 5:
                // Opening the panel for new text: the selection and slogan tools are hidden, and
                // activeTextSticker is cleared so the next apply adds a new sticker instead of
                // changing the one last edited.
                clearSelection();
                colorScrollView.setVisibility(View.INVISIBLE);
                filterSeekBar.setVisibility(View.INVISIBLE);
                horizontalScroll.setVisibility(View.INVISIBLE);
                textFullLayout.setVisibility(View.VISIBLE);
                FontFragment.styleEditText(textEditText, activityRef);
                activeTextSticker = null;
                forceGc();
                break;

            case 6:
                showStickers();
                break;
        }

    }

    @Override
    public void onStart() {
        // Runs on every start, so a fresh interstitial is requested each time. The banner is added
        // only while the network is available, and any exception from the check or the ad code is
        // swallowed.
        super.onStart();
        interstitialAd = AdManager.getInstance(activityRef).loadFbInterstitial(activityRef);

        // adContainer is looked up here rather than in onCreate; onStop empties it, so banners
        // from earlier starts do not pile up.
        adContainer = findViewById(R.id.adView);
        try {
            if (ConnectivityReceiver.isNetworkAvailable()) {
                loadBannerAd(true);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Adds an AdMob banner first. When that banner fails to load, its callback calls this method
     * again with false to add a Facebook banner. The Facebook path has no further fallback, its
     * callbacks do nothing, and exceptions from either path are swallowed.
     */
    private void loadBannerAd(boolean loadAdmobFirst) {
        try {
            if (loadAdmobFirst) {
                adContainer.addView(AdManager.getInstance(activityRef).createAdMobBanner(activityRef, new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        loadBannerAd(false);
                    }
                }));
            } else {
                adContainer.addView(AdManager.getInstance(activityRef).createFbBanner(activityRef, new com.facebook.ads.AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                }));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onStop() {
        // Removing every banner view here pairs with onStart adding them again on the next start.
        super.onStop();
        try {
            adContainer.removeAllViews();
        } catch (Exception e) {
        }
    }

    /**
     * Hides the slogan tools and toolbar strip, then adds the sticker picker unless one is already
     * open. stickersLoading stays true until the picker is removed, so repeated taps while it is
     * open do nothing.
     */
    private void showStickers() {

        // A collection is requested before each picker opens; the VM is free to ignore it.
        forceGc();
        clearSelection();

        seekBarLayout.setVisibility(View.INVISIBLE);
        colorScrollView.setVisibility(View.INVISIBLE);
        filterSeekBar.setVisibility(View.INVISIBLE);
        horizontalScroll.setVisibility(View.INVISIBLE);

        if (!stickersLoading) {
            stickersLoading = true;
            progressBar.setVisibility(View.VISIBLE);
            loadStickers();
        }

    }

    /**
     * Same steps as showStickers, for the slogan picker; the source bitmap is handed on to the
     * fragment.
     */
    private void showSlogans(Bitmap sourceBitmap) {
        forceGc();
        seekBarLayout.setVisibility(View.INVISIBLE);
        horizontalScroll.setVisibility(View.INVISIBLE);
        colorScrollView.setVisibility(View.INVISIBLE);
        filterSeekBar.setVisibility(View.INVISIBLE);
        clearSelection();

        if (!slogansLoading) {
            slogansLoading = true;
            progressBar.setVisibility(View.VISIBLE);
            loadSlogans(sourceBitmap);
        }

    }

    /**
     * Same steps as showSlogans, guarded by its own flag so the language slogan picker can be open
     * only once.
     */
    private void showLangSlogans(Bitmap sourceBitmap) {
        forceGc();
        seekBarLayout.setVisibility(View.INVISIBLE);
        horizontalScroll.setVisibility(View.INVISIBLE);
        colorScrollView.setVisibility(View.INVISIBLE);
        filterSeekBar.setVisibility(View.INVISIBLE);
        clearSelection();
        if (!langSlogansLoading) {
            langSlogansLoading = true;
            progressBar.setVisibility(View.VISIBLE);
            loadLangSlogans(sourceBitmap);
        }
    }

    /**
     * Same steps again for the frame picker, guarded by framesLoading.
     */
    private void showFrames(Bitmap sourceBitmap) {
        forceGc();
        seekBarLayout.setVisibility(View.INVISIBLE);
        horizontalScroll.setVisibility(View.INVISIBLE);
        colorScrollView.setVisibility(View.INVISIBLE);
        filterSeekBar.setVisibility(View.INVISIBLE);
        clearSelection();
        if (!framesLoading) {
            framesLoading = true;
            progressBar.setVisibility(View.VISIBLE);
            loadFrames(sourceBitmap);
        }
    }

    /**
     * Builds the text editor: a four-page pager of FontFragment pages with icon tabs, keyboard
     * handling tied to the page, and the StickerView listener that drives selection, color,
     * opacity and double-tap editing. The pager starts on page 1 so the keyboard is not raised
     * when the screen opens.
     */
    private void setupTextPanel() {

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        textEditText = findViewById(R.id.addTxtEditText);
        textFullLayout = findViewById(R.id.textFullLayout);
        ViewGroup tabTextSticker = findViewById(R.id.tabTextSticker);
        // The pager layout is inflated into the tab host first, because the pager and tab strip
        // looked up next live inside that layout.
        tabTextSticker.addView(LayoutInflater.from(this).inflate(R.layout.viewpager_text_sticker, tabTextSticker, false));
        textViewPager = findViewById(R.id.viewPagerTextSticker);
        SmartTabLayout viewPagerTabTextSticker = findViewById(R.id.view_pager_text_sticker);
        textViewPager.setPagingEnabled(false);

        LayoutInflater inflater = LayoutInflater.from(viewPagerTabTextSticker.getContext());
        viewPagerTabTextSticker.setCustomTabView((container, position, adapter) -> createTabView(inflater, container, position, adapter));

        // Four identical FontFragment entries; createTabView gives each position its icon and
        // throws for any position above 3, so the count here must stay in step with its switch.
        com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems pagerItems = new com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems(activityRef);

        pagerItems.add(com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.of("Fragment_Text", FontFragment.class));
        pagerItems.add(com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.of("Fragment_Text", FontFragment.class));
        pagerItems.add(com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.of("Fragment_Text", FontFragment.class));
        pagerItems.add(com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.of("Fragment_Text", FontFragment.class));

        textViewPager.setAdapter(new com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter(getSupportFragmentManager(), pagerItems));

        viewPagerTabTextSticker.setViewPager(textViewPager);
        textViewPager.setCurrentItem(1, true);
        textViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The keyboard is enabled only on page 0, the keyboard tab. Any other page disables
                // it, so it does not fight the tab switch.
                if (position == 0) {
                    FontFragment.enableEditText(inputMethodManager, textEditText);
                } else {
                    FontFragment.disableEditText(inputMethodManager, textEditText);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });

        stickerView.setup(this, false, true, true, true);

        stickerView.setStickerListener(new StickerView.StickerListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {
            }

            @Override
            public void onStickerClicked(Sticker sticker) {
                // Clicking a text sticker refreshes it in the view; a click on any other kind of
                // sticker changes nothing here.
                if (sticker instanceof TextSticker) {
                    stickerView.updateSticker(sticker);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                // Deleting any sticker hides the color and opacity bars. Deleting a text sticker
                // also clears activeTextSticker, so the next apply creates a new sticker rather
                // than editing the removed one.
                seekBarsLayout.setVisibility(View.GONE);
                if (sticker instanceof TextSticker) {
                    activeTextSticker = null;
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
            }

            @Override
            public void onStickerTouchedDown(Sticker sticker) {
            }

            // Zoom and flip both end by hiding the bars; selecting the sticker again brings them
            // back.
            @Override
            public void onStickerZoomFinished(Sticker sticker) {

                seekBarsLayout.setVisibility(View.GONE);

            }

            @Override
            public void onStickerFlipped(Sticker sticker) {

                seekBarsLayout.setVisibility(View.GONE);

            }

            // Rebinds both bars on every selection, so their listeners act on stickerView's
            // current handling sticker. Their positions are restored from the color position and
            // opacity stored on that sticker. The slogan tools are hidden while the sticker bars
            // show.
            @Override
            public void onStickerSelected(Sticker sticker) {

                ColorSeekBar colorSeekBar = findViewById(R.id.sticker_seekBar1);
                colorSeekBar.setColorBarPosition(sticker.getColorPosition());
                colorSeekBar.setOnColorChangeListener((colorBarPosition, alphaBarPosition, color) -> applyColor(colorSeekBar, colorBarPosition, alphaBarPosition, color));

                DiscreteSeekBar opacitySeekBar = findViewById(R.id.sticker_seekBar2);
                opacitySeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                    @Override
                    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

                    }

                    // Reads the handling sticker at the moment of the change, not the sticker that
                    // was selected when the listener was set.
                    @Override
                    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                        Sticker currentSticker = stickerView.getHandlingSticker();
                        currentSticker.getDrawable().setAlpha(seekBar.getProgress());
                        // The opacity is stored on the sticker as well as applied to its drawable,
                        // so onStickerSelected can restore the bar when it is selected again.
                        currentSticker.setOpacity(seekBar.getProgress());
                        stickerView.invalidate();
                    }
                });

                // Puts the bar back at this sticker's stored opacity before the row becomes
                // visible.
                opacitySeekBar.setProgress(sticker.getOpacity());
                colorScrollView.setVisibility(View.INVISIBLE);
                filterSeekBar.setVisibility(View.INVISIBLE);
                seekBarsLayout.setVisibility(View.VISIBLE);

            }

            // SRC_ATOP tints only the pixels the drawable already covers, so the transparent
            // padding added around stickers stays clear.
            private void applyColor(ColorSeekBar colorSeekBar, int colorBarPosition, int alphaBarPosition, int color) {
                Sticker currentSticker = stickerView.getHandlingSticker();
                currentSticker.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                // Stores the bar position so that onStickerSelected puts the color bar back where
                // it was for this sticker.
                currentSticker.setColorPosition((int) colorSeekBar.getColorBarValue());

                stickerView.invalidate();
            }

            // Loads the double-tapped text sticker into the editor: text, typeface, color, text
            // alpha and background. Setting activeTextSticker makes the next apply update this
            // sticker instead of adding a new one.
            @Override
            public void onStickerDoubleTapped(Sticker sticker) {

                if (sticker instanceof TextSticker) {
                    activeTextSticker = (TextSticker) sticker;
                    textFullLayout.setVisibility(View.VISIBLE);
                    textEditText.setText(activeTextSticker.getText());
                    textEditText.setTypeface(activeTextSticker.getTypeface());
                    textEditText.setTextColor(activeTextSticker.getTextColor());
                    textEditText.getPaint().setAlpha(activeTextSticker.getTextAlpha());
                    textEditText.setBackground(activeTextSticker.getDrawable());
                    // bgOpacity is a percentage turned into an 8-bit alpha: 40 gives round(0.4 *
                    // 255) = 102, and 100 gives 255.
                    textEditText.getBackground().setAlpha(Math.round(FontFragment.bgOpacity / 100.0f * 255));
                    // The panel opens on page 1, the font tab, so the page listener keeps the
                    // keyboard hidden.
                    textViewPager.setCurrentItem(1, true);
                }
            }

        });
    }

    /**
     * Returns the icon tab for a pager position: 0 keyboard, 1 font style, 2 font color, 3 adjust.
     * Any other position throws IllegalStateException.
     */
    private View createTabView(LayoutInflater inflater, ViewGroup container, final int position, PagerAdapter adapter) {

        ImageView imageView = (ImageView) inflater.inflate(R.layout.custom_tab_text_sticker_layout, container, false);

        switch (position) {
            case 0:
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.keyboard_btn));
                break;
            case 1:
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.font_style_btn));
                break;
            case 2:
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.font_color_btn));
                break;
            case 3:
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.adjust_btn));
                break;

            default:
                throw new IllegalStateException("Invalid imagePosition: " + position);
        }
        return imageView;
    }

    /**
     * Public and taking a View so it can serve as a click handler; it only applies the edited
     * text.
     */
    public void addTextSticker(View view) {
        applyTextSticker();
    }

    /**
     * Turns the panel's text into a TextSticker, editing activeTextSticker when set and otherwise
     * creating and adding a new one. Empty text changes no sticker, but the panel still closes at
     * the end.
     */
    private void applyTextSticker() {
        View bottomView = findViewById(R.id.viewBG);

        String text = textEditText.getText().toString();
        // Measured size of the input field in pixels. The background bitmaps below are made at
        // this size, and createBitmap rejects a zero size, so the field must already have been
        // laid out.
        int width = textEditText.getMeasuredWidth();
        int height = textEditText.getMeasuredHeight();

        // Gives the helper view viewBG the field's size so that, in the tiled case, drawing it
        // fills a bitmap of the same size; it goes back to wrap_content once the sticker is built.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();
        params.height = height;
        params.width = width;
        bottomView.setLayoutParams(params);
        bottomView.requestLayout();

        if (!textEditText.getText().toString().equals("")) {

            if (activeTextSticker != null) {
                activeTextSticker.setText(text);
                activeTextSticker.setTypeface(textEditText.getTypeface());
                activeTextSticker.setTextColor(textEditText.getCurrentTextColor());
                // A transparent drawable is the default, kept when FontFragment.useBackground is
                // off.
                Drawable drawable = android.support.v4.content.ContextCompat.getDrawable(getApplicationContext(), R.drawable.transparent_background);
                if (FontFragment.useBackground) {
                    // With bgType 0, bgColor is a color used to tint the stroke_rect shape. With
                    // any other type, bgColor is read as a drawable resource id that is decoded
                    // and tiled.
                    if (FontFragment.bgType == 0) {
                        Drawable backgroundDrawable = activityRef.getResources().getDrawable(R.drawable.stroke_rect);
                        // LightingColorFilter multiplies each channel by bgColor and then adds
                        // bgColor, pushing the shape toward that color.
                        backgroundDrawable.setColorFilter(new LightingColorFilter(FontFragment.bgColor, FontFragment.bgColor));

                        // The shape is drawn at its intrinsic size, with 1 pixel per side for
                        // shapes that report none, because createBitmap rejects a zero size.
                        int backgroundWidth = backgroundDrawable.getIntrinsicWidth() > 0 ? backgroundDrawable.getIntrinsicWidth() : 1;
                        int backgroundHeight = backgroundDrawable.getIntrinsicHeight() > 0 ? backgroundDrawable.getIntrinsicHeight() : 1;

                        Bitmap textViewBackgroundBitmap = Bitmap.createBitmap(backgroundWidth, backgroundHeight, Bitmap.Config.ARGB_8888);
                        Canvas textViewBackgroundCanvas = new Canvas(textViewBackgroundBitmap);

                        backgroundDrawable.setBounds(0, 0, textViewBackgroundCanvas.getWidth(), textViewBackgroundCanvas.getHeight());
                        backgroundDrawable.draw(textViewBackgroundCanvas);

                        // Stretches the small drawn shape to the field's size with filtering, for
                        // example from 1x1 up to 600x150.
                        Bitmap finalViewBackgroundBitmap = Bitmap.createScaledBitmap(textViewBackgroundBitmap, width, height, true);
                        drawable = new BitmapDrawable(getResources(), finalViewBackgroundBitmap);
                        drawable.setAlpha(Math.round(FontFragment.bgOpacity / 100.0f * 255));
                    } else {
                        // The pattern becomes viewBG's background, and viewBG is then drawn into a
                        // bitmap of the field's size, so the pattern repeats across the sticker
                        // instead of stretching.
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), FontFragment.bgColor));
                        bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        bottomView.setBackground(bitmapDrawable);

                        Bitmap textViewBackgroundBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        Canvas textViewBackgroundCanvas = new Canvas(textViewBackgroundBitmap);

                        bottomView.layout(bottomView.getLeft(), bottomView.getTop(), bottomView.getRight(), bottomView.getBottom());
                        bottomView.draw(textViewBackgroundCanvas);

                        drawable = new BitmapDrawable(getResources(), textViewBackgroundBitmap);

                        drawable.setAlpha(Math.round(FontFragment.bgOpacity / 100.0f * 255));
                    }
                }
                assert drawable != null;
                activeTextSticker.setDrawable(drawable);
                // The edit path took its typeface and color from the field, which the double tap
                // loaded from this sticker. Shadow comes from FontFragment, and text alpha from
                // the field's paint.
                activeTextSticker.setShadowLayer(FontFragment.shadowRadius, FontFragment.shadowDx, FontFragment.shadowDy, FontFragment.shadowColor);
                activeTextSticker.setTextAlpha(textEditText.getPaint().getAlpha());
                // resizeText runs after the text and style change, so the sticker is fitted to the
                // new content.
                activeTextSticker.resizeText();
                stickerView.invalidate();
            } else {
                // New-sticker path: the same background choice as above, then a new TextSticker is
                // built, added to the view and only afterwards given typeface, shadow, color and
                // alpha.
                Drawable drawable = android.support.v4.content.ContextCompat.getDrawable(getApplicationContext(), R.drawable.transparent_background);
                if (FontFragment.useBackground) {
                    if (FontFragment.bgType == 0) {
                        Drawable backgroundDrawable = activityRef.getResources().getDrawable(R.drawable.stroke_rect);
                        backgroundDrawable.setColorFilter(new LightingColorFilter(FontFragment.bgColor, FontFragment.bgColor));

                        int backgroundWidth = backgroundDrawable.getIntrinsicWidth() > 0 ? backgroundDrawable.getIntrinsicWidth() : 1;
                        int backgroundHeight = backgroundDrawable.getIntrinsicHeight() > 0 ? backgroundDrawable.getIntrinsicHeight() : 1;

                        Bitmap textViewBackgroundBitmap = Bitmap.createBitmap(backgroundWidth, backgroundHeight, Bitmap.Config.ARGB_8888);
                        Canvas textViewBackgroundCanvas = new Canvas(textViewBackgroundBitmap);

                        backgroundDrawable.setBounds(0, 0, textViewBackgroundCanvas.getWidth(), textViewBackgroundCanvas.getHeight());
                        backgroundDrawable.draw(textViewBackgroundCanvas);

                        Bitmap finalViewBackgroundBitmap = Bitmap.createScaledBitmap(textViewBackgroundBitmap, width, height, true);
                        drawable = new BitmapDrawable(getResources(), finalViewBackgroundBitmap);
                        drawable.setAlpha(Math.round(FontFragment.bgOpacity / 100.0f * 255));
                    } else {
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), FontFragment.bgColor));
                        bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        bottomView.setBackground(bitmapDrawable);

                        Bitmap textViewBackgroundBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        Canvas textViewBackgroundCanvas = new Canvas(textViewBackgroundBitmap);

                        bottomView.layout(bottomView.getLeft(), bottomView.getTop(), bottomView.getRight(), bottomView.getBottom());
                        bottomView.draw(textViewBackgroundCanvas);

                        drawable = new BitmapDrawable(getResources(), textViewBackgroundBitmap);

                        drawable.setAlpha(Math.round(FontFragment.bgOpacity / 100.0f * 255));
                    }
                }
                TextSticker sticker = new TextSticker(getApplicationContext());
                assert drawable != null;
                sticker.setDrawable(drawable);
                sticker.setText(text);
                sticker.resizeText();

                stickerView.addSticker(sticker);
                activeTextSticker = sticker;

                // A null currentTypeface leaves the sticker's default typeface.
                if (FontFragment.currentTypeface != null) {
                    activeTextSticker.setTypeface(FontFragment.currentTypeface);
                }

                activeTextSticker.setShadowLayer(FontFragment.shadowRadius, FontFragment.shadowDx, FontFragment.shadowDy, FontFragment.shadowColor);
                // The text color is set only when textColorMode is 0; other modes keep the
                // sticker's default color.
                if (FontFragment.textColorMode == 0) {
                    activeTextSticker.setTextColor(FontFragment.textColor);
                }
                // textOpacity is a percentage: 80 gives round(0.8 * 255) = 204.
                activeTextSticker.setTextAlpha(Math.round(FontFragment.textOpacity / 100.0f * 255));
                stickerView.invalidate();
            }
            // Returns viewBG to wrap_content so the temporary size does not stay on the helper
            // view.
            bottomView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            bottomView.requestLayout();
        }
        // Closes the panel. The keyboard is hidden first when the keyboard tab is showing, then
        // the pager goes back to page 1, so the next open starts on the font tab.
        if (textFullLayout.getVisibility() == View.VISIBLE) {
            textFullLayout.setVisibility(View.GONE);
            if (textViewPager.getCurrentItem() == 0) {
                FontFragment.disableEditText(inputMethodManager, textEditText);
            }
            textViewPager.setCurrentItem(1);
        }
    }

    /**
     * Closes the text panel without applying the text, hiding the keyboard first when the keyboard
     * tab is showing.
     */
    private void hideTextPanel() {
        if (textViewPager.getCurrentItem() == 0) {
            FontFragment.disableEditText(inputMethodManager, textEditText);
        }
        textFullLayout.setVisibility(View.GONE);
        textViewPager.setCurrentItem(1, true);
    }

    /**
     * Shows the slogan picker, or a message dialog when DataHolder has no slogan data, a null list
     * or an empty list. The empty path clears slogansLoading so a later tap can try again, and any
     * error from the dialog is swallowed.
     */
    private void loadSlogans(Bitmap sourceBitmap) {
        if (DataHolder.sloganData == null || DataHolder.sloganData.getSlogans() == null || DataHolder.sloganData.getSlogans().size() == 0) {
            slogansLoading = false;
            try {
                progressBar.setVisibility(View.GONE);

                DialogHelper.showMessage(this, "Slogans ", new DialogHelper.ChoiceListener() {
                    @Override
                    public void onFirstChoice(int which) {

                    }

                    @Override
                    public void onSecondChoice(int which) {

                    }

                    @Override
                    public void onThirdChoice(int which) {

                    }

                });
            } catch (Exception e) {
            }
        } else {
            // The picker preselects catPos only when the screen was launched from home with
            // catType 3.
            boolean preSelectItem = false;
            if (homeResourceSelected) {
                if (catType == 3) {
                    preSelectItem = true;
                }
            }
            // A new fragment is built on every open, with the listener, the data, the preselection
            // and the source bitmap.
            sloganFragment = new StickerTabFragment(sloganListener, DataHolder.sloganData, preSelectItem, catPos, sourceBitmap);
            progressBar.setVisibility(View.GONE);
            showSloganFragment();
        }
    }

    /**
     * Callbacks from the slogan picker. onDone and onName remove the picker only while it is still
     * visible, clearing slogansLoading so it can be opened again.
     */
    SloganCallback sloganListener = new SloganCallback() {
        @Override
        public void onIndex(int index) {

        }

        @Override
        public void onDone() {
            if (sloganFragment != null && sloganFragment.isVisible()) {
                slogansLoading = false;
                getSupportFragmentManager().beginTransaction().remove(sloganFragment).commitAllowingStateLoss();
            }
        }

        // Shows the chosen slogan over the photo and hides any frame, so a slogan and a frame
        // never show together. The color swatches and transparency bar are shown for the new
        // slogan.
        @Override
        public void onName(String slogan) {
            colorScrollView.setVisibility(View.VISIBLE);
            filterSeekBar.setVisibility(View.VISIBLE);
            sloganImage.setVisibility(View.VISIBLE);
            frameImage.setVisibility(View.GONE);

            try {
                // displayImage loads asynchronously with displayOptions; the empty completion
                // listener and the null progress listener mean nothing extra runs when loading
                // ends.
                ImageLoader.getInstance().displayImage(slogan, sloganImage, displayOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                    }
                }, null);

            } catch (OutOfMemoryError outOfMemoryError) {
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (sloganFragment != null && sloganFragment.isVisible()) {
                slogansLoading = false;
                getSupportFragmentManager().beginTransaction().remove(sloganFragment).commitAllowingStateLoss();
            }
        }
    };

    /**
     * Adds the picker into the source_fragment container. commitAllowingStateLoss avoids the
     * IllegalStateException that commit throws after the activity state has been saved.
     */
    private void showSloganFragment() {
        getSupportFragmentManager().beginTransaction().add(R.id.source_fragment, sloganFragment).commitAllowingStateLoss();
    }

    /**
     * Same flow as loadSlogans, for the language slogan data, preselecting only when catType is 5.
     */
    private void loadLangSlogans(Bitmap sourceBitmap) {
        if (DataHolder.languageSloganData == null || DataHolder.languageSloganData.getSlogans() == null || DataHolder.languageSloganData.getSlogans().size() == 0) {
            langSlogansLoading = false;
            try {
                progressBar.setVisibility(View.GONE);

                DialogHelper.showMessage(this, "Slogans ", new DialogHelper.ChoiceListener() {
                    @Override
                    public void onFirstChoice(int which) {

                    }

                    @Override
                    public void onSecondChoice(int which) {

                    }

                    @Override
                    public void onThirdChoice(int which) {

                    }

                });
            } catch (Exception e) {
            }
        } else {
            boolean preSelectItem = false;
            if (homeResourceSelected) {
                if (catType == 5) {
                    preSelectItem = true;
                }
            }
            langSloganFragment = new StickerTabFragment(langSloganListener, DataHolder.languageSloganData, preSelectItem, catPos, sourceBitmap);

            progressBar.setVisibility(View.GONE);
            showLangSloganFragment();
        }
    }

    /**
     * Same behavior as sloganListener, for the language slogan picker and its own loading flag.
     */
    LangSloganCallback langSloganListener = new LangSloganCallback() {
        @Override
        public void onIndex(int index) {

        }

        @Override
        public void onDone() {
            if (langSloganFragment != null && langSloganFragment.isVisible()) {
                langSlogansLoading = false;
                getSupportFragmentManager().beginTransaction().remove(langSloganFragment).commitAllowingStateLoss();
            }
        }

        @Override
        public void onName(String slogan) {
            colorScrollView.setVisibility(View.VISIBLE);
            filterSeekBar.setVisibility(View.VISIBLE);
            sloganImage.setVisibility(View.VISIBLE);
            frameImage.setVisibility(View.GONE);

            try {
                ImageLoader.getInstance().displayImage(slogan, sloganImage, displayOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                    }
                }, null);

            } catch (OutOfMemoryError outOfMemoryError) {
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (langSloganFragment != null && langSloganFragment.isVisible()) {
                langSlogansLoading = false;
                getSupportFragmentManager().beginTransaction().remove(langSloganFragment).commitAllowingStateLoss();
            }
        }
    };

    private void showLangSloganFragment() {
        getSupportFragmentManager().beginTransaction().add(R.id.source_fragment, langSloganFragment).commitAllowingStateLoss();
    }

    /**
     * Same flow for stickers, checked against the normal sticker list. It preselects only when
     * catType is 1 and passes no source bitmap to the fragment.
     */
    private void loadStickers() {
        if (DataHolder.stickerData == null || DataHolder.stickerData.getNormalStickers() == null || DataHolder.stickerData.getNormalStickers().size() == 0) {
            stickersLoading = false;
            try {
                progressBar.setVisibility(View.GONE);
                DialogHelper.showMessage(this, "Stickers ", new DialogHelper.ChoiceListener() {
                    @Override
                    public void onFirstChoice(int which) {

                    }

                    @Override
                    public void onSecondChoice(int which) {

                    }

                    @Override
                    public void onThirdChoice(int which) {

                    }

                });
            } catch (Exception e) {
            }
        } else {
            boolean preSelectItem = false;
            if (homeResourceSelected) {
                if (catType == 1) {
                    preSelectItem = true;
                }
            }

            stickersFragment = new StickerTabFragment(stickerListener, DataHolder.stickerData, preSelectItem, catPos, null);
            progressBar.setVisibility(View.GONE);
            showStickersFragment();
        }
    }

    /**
     * Callbacks from the sticker picker. Unlike the slogan and frame callbacks, picking a sticker
     * leaves the picker open; only onDone or back removes it.
     */
    StickerCallback stickerListener = new StickerCallback() {
        @Override
        public void onName(String sticker) {
            Bitmap stickerBitmap = null;
            try {
                // Loads the sticker image synchronously on the calling thread; any failure,
                // out-of-memory included, leaves it null, and then no sticker is added.
                stickerBitmap = ImageLoader.getInstance().loadImageSync(sticker);
            } catch (OutOfMemoryError | Exception e) {
                e.printStackTrace();
            }

            if (stickerBitmap != null) {
                // pad the sticker so its controls have room around the image
                Bitmap newStickerBitmap = Bitmap.createBitmap(stickerBitmap.getWidth() + 100, stickerBitmap.getHeight() + 200, stickerBitmap.getConfig());
                Canvas canvas = new Canvas(newStickerBitmap);
                // Drawing at (50, 100) centers the image in the padding: a 300x200 sticker becomes
                // 400x400, with 50 pixels left and right and 100 above and below, in the source
                // bitmap's config.
                canvas.drawBitmap(stickerBitmap, 50, 100, null);
                BitmapDrawable drawable = new BitmapDrawable(getResources(), newStickerBitmap);
                DrawableSticker drawableSticker = new DrawableSticker(drawable);
                stickerView.addSticker(drawableSticker);
            }

            // seekBarLayout is hidden only when a sticker was actually added.
            if (stickerBitmap != null) {
                seekBarLayout.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onIndex(int index) {

        }

        @Override
        public void onDone() {
            if (stickersFragment != null && stickersFragment.isVisible()) {
                stickersLoading = false;
                getSupportFragmentManager().beginTransaction().remove(stickersFragment).commitAllowingStateLoss();
            }
        }
    };

    private void showStickersFragment() {
        getSupportFragmentManager().beginTransaction().add(R.id.source_fragment, stickersFragment).commitAllowingStateLoss();
    }

    /**
     * Same flow for frames, preselecting only when catType is 4.
     */
    private void loadFrames(Bitmap sourceBitmap) {
        if (DataHolder.frameData == null || DataHolder.frameData.getFrames() == null || DataHolder.frameData.getFrames().size() == 0) {
            framesLoading = false;
            try {
                progressBar.setVisibility(View.GONE);

                DialogHelper.showMessage(this, "Frames ", new DialogHelper.ChoiceListener() {
                    @Override
                    public void onFirstChoice(int which) {

                    }

                    @Override
                    public void onSecondChoice(int which) {

                    }

                    @Override
                    public void onThirdChoice(int which) {

                    }

                });
            } catch (Exception e) {
            }
        } else {
            boolean preSelectItem = false;
            if (homeResourceSelected) {
                if (catType == 4) {
                    preSelectItem = true;
                }
            }
            framesFragment = new StickerTabFragment(frameListener, DataHolder.frameData, preSelectItem, catPos, sourceBitmap);

            progressBar.setVisibility(View.GONE);
            showFramesFragment();
        }
    }

    /**
     * Callbacks from the frame picker. onName shows the frame and hides the slogan image, the
     * reverse of the slogan callbacks, and does not bring up the color tools.
     */
    FrameCallback frameListener = new FrameCallback() {
        @Override
        public void onIndex(int index) {

        }

        @Override
        public void onDone() {
            if (framesFragment != null && framesFragment.isVisible()) {
                framesLoading = false;
                getSupportFragmentManager().beginTransaction().remove(framesFragment).commitAllowingStateLoss();
            }
        }

        @Override
        public void onName(String frame) {
            sloganImage.setVisibility(View.GONE);
            frameImage.setVisibility(View.VISIBLE);

            try {
                ImageLoader.getInstance().displayImage(frame, frameImage, displayOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                    }
                }, null);

            } catch (OutOfMemoryError outOfMemoryError) {
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (framesFragment != null && framesFragment.isVisible()) {
                framesLoading = false;
                getSupportFragmentManager().beginTransaction().remove(framesFragment).commitAllowingStateLoss();
            }
        }
    };

    private void showFramesFragment() {
        getSupportFragmentManager().beginTransaction().add(R.id.source_fragment, framesFragment).commitAllowingStateLoss();
    }

    /**
     * Back closes the topmost item in a fixed order: sticker picker, slogan picker, language
     * slogan picker, frame picker, text panel, then slogan tools. Closing either slogan picker
     * also hides the slogan tools. Only when none of these is showing does it ask about saving.
     */
    @Override
    public void onBackPressed() {

        if (stickersFragment != null && stickersFragment.isVisible()) {
            stickersLoading = false;
            getSupportFragmentManager().beginTransaction().remove(stickersFragment).commitAllowingStateLoss();
        } else if (sloganFragment != null && sloganFragment.isVisible()) {
            slogansLoading = false;
            getSupportFragmentManager().beginTransaction().remove(sloganFragment).commitAllowingStateLoss();
            colorScrollView.setVisibility(View.GONE);
            filterSeekBar.setVisibility(View.GONE);

        } else if (langSloganFragment != null && langSloganFragment.isVisible()) {
            langSlogansLoading = false;
            getSupportFragmentManager().beginTransaction().remove(langSloganFragment).commitAllowingStateLoss();
            colorScrollView.setVisibility(View.GONE);
            filterSeekBar.setVisibility(View.GONE);

        } else if (framesFragment != null && framesFragment.isVisible()) {
            framesLoading = false;
            getSupportFragmentManager().beginTransaction().remove(framesFragment).commitAllowingStateLoss();

        } else if (textFullLayout.getVisibility() == View.VISIBLE) {
            hideTextPanel();
        } else {

            // With nothing else open, the first back press hides visible slogan tools; a later
            // press shows the save dialog.
            if (colorScrollView.getVisibility() == View.VISIBLE || filterSeekBar.getVisibility() == View.VISIBLE) {
                colorScrollView.setVisibility(View.GONE);
                filterSeekBar.setVisibility(View.GONE);
            } else {
                showSaveConfirmDialog();
            }
        }
    }

    /**
     * Yes saves with pendingAction 0, which writes, scans and closes the screen. No closes without
     * saving. The third choice does nothing.
     */
    private void showSaveConfirmDialog() {

        DialogHelper.showConfirmDialog(activityRef, "Would you like to save image ?", "", "yes", "no", "", new DialogHelper.ChoiceListener() {
            @Override
            public void onFirstChoice(int which) {
                pendingAction = 0;
                saveOrShareImage();
            }

            @Override
            public void onSecondChoice(int which) {
                finish();
            }

            @Override
            public void onThirdChoice(int which) {

            }

        });

    }

    public void displayProgressDialog() {
        showProgressDialog();
    }

    public void showProgressDialog() {
        LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
    }

    /**
     * Renders stickerView and everything it draws into a new ARGB bitmap of its measured size.
     * Deselecting first keeps any sticker selection out of the image, and the white background
     * makes transparent areas come out white in the PNG. Any exception, such as the one
     * createBitmap throws for a zero measured size, gives null.
     */
    public Bitmap captureCanvas() {

        Bitmap bitmap;

        try {

            clearSelection();
            stickerView.setBackgroundColor(Color.WHITE);
            bitmap = Bitmap.createBitmap(stickerView.getMeasuredWidth(), stickerView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            stickerView.draw(canvas);

        } catch (Exception e) {
            return null;
        }
        return bitmap;
    }

    /**
     * Writes the bitmap as a PNG into a folder on external storage, adds it to MediaStore and
     * records its file Uri in savedImageUri. A null or recycled bitmap writes nothing.
     */
    public Uri saveBitmap(Bitmap bitmap) {

        if (bitmap != null && !bitmap.isRecycled()) {

            File folder = new File(Environment.getExternalStorageDirectory()
                    + "/Photo Factory");
            // mkdirs does nothing when the folder exists; its result is not checked, so a failure
            // shows up when the stream is opened.
            folder.mkdirs();
            // The file name is "Photo Factory_<current time in ms>.png", so a later save does not
            // overwrite an earlier one.
            File imageFile = new File(folder, String.format(Locale.getDefault(), "%s_%d.png", "Photo Factory", System.currentTimeMillis()));
            String imagePath = imageFile.getPath();


            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(imagePath);
                // PNG is lossless, so the quality value 100 has no effect. A false return means
                // nothing usable was written, and null is returned.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
                    return null;
                }

            } catch (Exception e) {
                // When writing fails, nothing is registered with MediaStore and null is returned.
                e.printStackTrace();
                return null;
            } finally {
                try {
                    assert outputStream != null;
                    outputStream.close();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            ContentValues contentValues = new ContentValues(3);

            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            // DATA holds the absolute file path that points MediaStore at the new file; the Uri
            // returned by insert is not kept.
            contentValues.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
            // Uri.fromFile gives a file Uri whose getPath is the plain file path, which
            // saveOrShareImage passes on as imagePath.
            savedImageUri = Uri.fromFile(imageFile.getAbsoluteFile());
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        }

        // This returns the last saved URI, or null when writing failed. It keeps its previous value
        // when the bitmap is null or recycled.
        return savedImageUri;
    }

    /**
     * When online, shows an interstitial before the save screen. AdMob is tried first; if it fails
     * to load, this method runs again with false to show the Facebook ad from onStart. The save
     * screen opens when either ad closes or the Facebook ad reports an error, and at once when
     * offline.
     */
    private void saveWithAd(String savedImagePath, boolean showAdmobFirst) {
        if (ConnectivityReceiver.isNetworkAvailable()) {
            if (showAdmobFirst) {
                AdManager.getInstance(activityRef).showAdMobInterstitial(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdClosed() {
                        openSaveActivity(savedImagePath);
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        saveWithAd(savedImagePath, false);
                    }
                });
            } else {
                AdManager.getInstance(activityRef).showFbInterstitial(interstitialAd, new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        openSaveActivity(savedImagePath);
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        openSaveActivity(savedImagePath);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
            }
        } else {
            openSaveActivity(savedImagePath);
        }
    }

    /**
     * Starts the save and share screen with request code 2; onActivityResult expects result code 2
     * and an Image extra back. Ads there are requested only for users who are not premium.
     */
    private void openSaveActivity(String savedImagePath) {
        Intent intent = new Intent(context, SaveImageActivity.class);
        intent.putExtra("imagePath", savedImagePath);
        intent.putExtra("urlFacebookLike", "facebook_like_url");
        intent.putExtra("folder", getString(R.string.directory));
        intent.putExtra("twitter_message", getString(R.string.hashtag_twitter) + " ");
        intent.putExtra("should_show_ads", !PremiumChecker.isPremium(context));
        intent.putExtra("show_inter_ad", true);
        startActivityForResult(intent, 2);
    }

    /**
     * Captures, saves, and then either confirms and closes (pendingAction 0) or goes on to the ad
     * and the save screen. When saveBitmap returns null, nothing further happens and the user
     * stays in the editor.
     */
    public void saveOrShareImage() {
        capturedBitmap = captureCanvas();
        Uri savedUri = saveBitmap(capturedBitmap);
        String savedImagePath = savedUri != null ? savedUri.getPath() : null;
        if (savedImagePath != null) {
            if (pendingAction == 0) {
                // The message format takes the directory name as its argument.
                Toast toastMessage = Toast.makeText(context, String.format(getString(R.string.save_image_lib_image_saved_message), getString(R.string.directory)), Toast.LENGTH_LONG);
                // Halving the default offsets keeps the centered toast close to the middle of the
                // screen.
                toastMessage.setGravity(Gravity.CENTER, toastMessage.getXOffset() / 2, toastMessage.getYOffset() / 2);
                toastMessage.show();

                // Asks the media scanner to index the new file; the client connects, scans and
                // disconnects by itself.
                new MediaScanClient(getApplicationContext(), new File(savedImagePath), null);

                finish();
            } else {
                saveWithAd(savedImagePath,true);
            }
        }
    }

    /**
     * Results are handled in two chains. The first covers text, sticker, gallery and request 4.
     * The second is checked afterwards for every result and covers the cropper and the save
     * screen. super runs last for every request.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Text and sticker results use the custom result code 11 and a categoryData extra. Each
        // adds a black 24sp TextStickerView as a child of stickerView, with its controls shown.
        if (requestCode == textRequestCode && resultCode == 11) {

            String txt = data.getStringExtra("categoryData");
            TextStickerView editText = new TextStickerView(getApplicationContext());

            editText.setText(txt);
            editText.setTextSize(24); //in SP
            editText.setTextColor(Color.BLACK);

            editText.setOperationListener(new OperationListener() {
                @Override
                public void onSelected(View.OnTouchListener onTouchListener) {
                    clearSelection();
                }

                @Override
                public void onTouched(MotionEvent event) {

                }

                @Override
                public void onBringToFront(View.OnTouchListener onTouchListener) {
                    int index = stickerViews.indexOf(editText);
                    if (index != stickerViews.size() - 1) {
                        stickerViews.add(stickerViews.size(), stickerViews.remove(index));
                    }
                }
            });

            stickerView.addView(editText);
            setControlsVisible(editText);
        } else if (requestCode == stickerRequestCode && resultCode == 11) {
            String txt = data.getStringExtra("categoryData");
            TextStickerView editText = new TextStickerView(getApplicationContext());

            editText.setText(txt);
            editText.setTextSize(24); //in SP
            editText.setTextColor(Color.BLACK);

            editText.setOperationListener(new OperationListener() {
                @Override
                public void onSelected(View.OnTouchListener onTouchListener) {
                    clearSelection();
                }

                @Override
                public void onTouched(MotionEvent event) {

                }

                @Override
                public void onBringToFront(View.OnTouchListener onTouchListener) {
                    int index = stickerViews.indexOf(editText);
                    if (index != stickerViews.size() - 1) {
                        stickerViews.add(stickerViews.size(), stickerViews.remove(index));
                    }
                }
            });

            stickerView.addView(editText);
            setControlsVisible(editText);
        } else if (requestCode == galleryRequestCode && resultCode == RESULT_OK) {
            Uri imageUri = data.getData();
            // When Build.MANUFACTURER equals the string checked here, the picked Uri goes straight
            // to the cropper. Otherwise a scaled copy written by scaleAndSaveUri, which also
            // updates savedImageUri, is cropped instead.
            if (manufacturer.equals("samsung")) {
                CropImage.activity(imageUri)
                        .setGuidelines(CropImageView.Guidelines.ON).start(this);
            } else {
                Uri uri = scaleAndSaveUri(imageUri);
                CropImage.activity(uri)
                        .setGuidelines(CropImageView.Guidelines.ON).start(this);

            }
        } else if (requestCode == 4 && resultCode == RESULT_OK) {
            CropImage.activity(pendingCropUri)
                    .setGuidelines(CropImageView.Guidelines.ON).start(this);

        }
        // A successful crop replaces the photo: bottomImage, sourceUri and sourceBitmap all move
        // to the cropped file, so later slogan, frame and language slogan pickers use it.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                bottomImage.setImageURI(resultUri);
                sourceUri = resultUri;
                // The image loader opens a file Uri by its raw path, so escapes such as %20 are
                // decoded first.
                sourceBitmap = ImageLoader.getInstance().loadImageSync(Uri.decode(resultUri.toString()));
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError().printStackTrace();
            }
        } else if (requestCode == 2 && resultCode == 2) {
            // The save screen returns the image Uri as a string in the Image extra, and it becomes
            // the displayed photo.
            resultUri = Uri.parse(data.getStringExtra("Image"));
            bottomImage.setImageURI(resultUri);
            lastImageUri = resultUri;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setControlsVisible(TextStickerView textStickerView) {
        textStickerView.setControlItemsHidden(false);
    }

    /**
     * Decodes the picked image, shrinks it when both sides exceed the screen by at least 100
     * pixels, and saves it with saveBitmap, returning the saved Uri for the cropper. Smaller
     * images are saved at their original size.
     */
    public Uri scaleAndSaveUri(Uri uri) {

        InputStream input = null;
        try {
            // A missing file leaves input null; decodeStream then returns null and the picked Uri
            // is returned unchanged.
            input = getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        decodedBitmap = BitmapFactory.decodeStream(input);
        try {
            if (input != null) input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An image that cannot be opened or decoded goes to the cropper as it was picked.
        if (decodedBitmap == null) {
            return uri;
        }
        int w = decodedBitmap.getWidth();
        int h = decodedBitmap.getHeight();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int maxW = metrics.widthPixels;
        int maxH = metrics.heightPixels;

        // shrink by 20% steps until the longer side fits the screen plus a 100px margin
        if (w >= maxW + 100 && h >= maxH + 100) {

            // Taller-than-wide images loop on width, others on height, and both sides shrink
            // together to keep the aspect ratio. On a 1080x1920 screen a 3000x4000 image goes
            // 2400x3200, 1920x2560, 1536x2048, 1228x1638, then 982x1310, stopping once the width
            // is under 1180.
            if (w < h) {
                while (w >= maxW + 100) {
                    w = (int) (0.8 * w);
                    h = (int) (0.8 * h);
                }

                // The last argument false scales without filtering.
                decodedBitmap = Bitmap.createScaledBitmap(decodedBitmap, w, h, false);
                uri = saveBitmap(decodedBitmap);
            } else {
                // Wide or square images: on a 1080x1920 screen, 4000x3000 goes to 3200x2400 and
                // then 2560x1920, stopping once the height is under 2020.
                while (h >= maxH + 100) {
                    w = (int) (0.8 * w);
                    h = (int) (0.8 * h);
                }

                decodedBitmap = Bitmap.createScaledBitmap(decodedBitmap, w, h, false);
                uri = saveBitmap(decodedBitmap);
            }
        } else {
            // An image that is small enough on either side is saved unscaled; 4000x1000 on that
            // screen stays as it is, because 1000 is below 2020.
            uri = saveBitmap(decodedBitmap);
        }
        return uri;
    }

    /**
     * Connects to the media scanner when constructed, scans the stored file path once connected
     * and disconnects when the scan completes.
     */
    final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        private String filePath;
        private String mimeType;

        private MediaScannerConnection scanner;

        public MediaScanClient(Context context, File file, String mimeType) {
            this.filePath = file.getAbsolutePath();
            scanner = new MediaScannerConnection(context, this);
            scanner.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            scanner.scanFile(filePath, mimeType);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            scanner.disconnect();
        }
    }

    @Override
    protected void onDestroy() {
        // Requests a collection before the activity is torn down.
        forceGc();
        super.onDestroy();
    }

    /**
     * Applies a color swatch to the slogan image; the tapped view's id picks a ColorPalette.colors
     * entry used as an OVERLAY tint, and ids not listed change nothing.
     */
    public void ApplyImageColor(View view) {
        switch (view.getId()) {
            case R.id.m0:
                sloganImage.setBackground(null);
                // OVERLAY blends the swatch color with the slogan's own pixels instead of painting
                // over them.
                sloganImage.setColorFilter(Color.parseColor(ColorPalette.colors[0]), PorterDuff.Mode.OVERLAY);
                break;
            case R.id.m1:
                // m1 uses the same first palette color as m0 but also sets the multi-color
                // background; every other swatch clears the background.
                sloganImage.setBackground(getResources().getDrawable(R.drawable.bg_multi_color));
                sloganImage.setColorFilter(Color.parseColor(ColorPalette.colors[0]), PorterDuff.Mode.OVERLAY);
                break;
            case R.id.m2:
                sloganImage.setBackground(null);
                sloganImage.setColorFilter(Color.parseColor(ColorPalette.colors[1]), PorterDuff.Mode.OVERLAY);
                break;
            case R.id.m3:
                sloganImage.setBackground(null);
                sloganImage.setColorFilter(Color.parseColor(ColorPalette.colors[2]), PorterDuff.Mode.OVERLAY);
                break;
            case R.id.m4:
                sloganImage.setBackground(null);
                sloganImage.setColorFilter(Color.parseColor(ColorPalette.colors[3]), PorterDuff.Mode.OVERLAY);
                break;
            case R.id.m5:
                sloganImage.setBackground(null);
                sloganImage.setColorFilter(Color.parseColor(ColorPalette.colors[4]), PorterDuff.Mode.OVERLAY);
                break;
            case R.id.m6:
                sloganImage.setBackground(null);
                sloganImage.setColorFilter(Color.parseColor(ColorPalette.colors[5]), PorterDuff.Mode.OVERLAY);
                break;
            case R.id.m7:
                sloganImage.setBackground(null);
                sloganImage.setColorFilter(Color.parseColor(ColorPalette.colors[6]), PorterDuff.Mode.OVERLAY);
                break;
            case R.id.m8:
                sloganImage.setBackground(null);
                sloganImage.setColorFilter(Color.parseColor(ColorPalette.colors[7]), PorterDuff.Mode.OVERLAY);
                break;
            case R.id.m9:
                sloganImage.setBackground(null);
                sloganImage.setColorFilter(Color.parseColor(ColorPalette.colors[8]), PorterDuff.Mode.OVERLAY);
                break;
            case R.id.m10:
                sloganImage.setBackground(null);
                sloganImage.setColorFilter(Color.parseColor(ColorPalette.colors[9]), PorterDuff.Mode.OVERLAY);
                break;
            case R.id.m11:
                sloganImage.setBackground(null);
                sloganImage.setColorFilter(Color.parseColor(ColorPalette.colors[10]), PorterDuff.Mode.OVERLAY);
                break;
            case R.id.m12:
                sloganImage.setBackground(null);
                sloganImage.setColorFilter(Color.parseColor(ColorPalette.colors[11]), PorterDuff.Mode.OVERLAY);
                break;
            case R.id.m13:
                sloganImage.setBackground(null);
                sloganImage.setColorFilter(Color.parseColor(ColorPalette.colors[12]), PorterDuff.Mode.OVERLAY);
                break;
            case R.id.m14:
                sloganImage.setBackground(null);
                sloganImage.setColorFilter(Color.parseColor(ColorPalette.colors[13]), PorterDuff.Mode.OVERLAY);
                break;

            case R.id.m15:
                sloganImage.setBackground(null);
                sloganImage.setColorFilter(Color.parseColor(ColorPalette.colors[14]), PorterDuff.Mode.OVERLAY);
                break;
            // From m17 onward the palette index is the id number minus 2: m17 uses 15 and m19 uses
            // 17.
            case R.id.m17:
                sloganImage.setBackground(null);
                sloganImage.setColorFilter(Color.parseColor(ColorPalette.colors[15]), PorterDuff.Mode.OVERLAY);
                break;
            case R.id.m18:
                sloganImage.setBackground(null);
                sloganImage.setColorFilter(Color.parseColor(ColorPalette.colors[16]), PorterDuff.Mode.OVERLAY);
                break;
            case R.id.m19:
                sloganImage.setBackground(null);
                sloganImage.setColorFilter(Color.parseColor(ColorPalette.colors[17]), PorterDuff.Mode.OVERLAY);
                break;


        }
    }

    @Override
    public void onResume() {
        // Raises the keyboard again on resume only when the text panel is open on the keyboard
        // tab.
        if (textFullLayout.getVisibility() == View.VISIBLE && textViewPager.getCurrentItem() == 0) {
            FontFragment.enableEditText(inputMethodManager, textEditText);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Hides the keyboard on pause under the same condition, so it does not stay up while the
        // screen is in the background.
        if (textFullLayout.getVisibility() == View.VISIBLE && textViewPager.getCurrentItem() == 0) {
            FontFragment.disableEditText(inputMethodManager, textEditText);
        }
        super.onPause();
    }

    /**
     * Yes starts the rewarded video; No only shows a toast.
     */
    public void showWatermarkDialog() {
        android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(context, R.style.dialog_theme);
        dialogBuilder.setTitle("Remove Water mark");
        dialogBuilder.setMessage("Watch Video to remove Water mark");
        dialogBuilder.setPositiveButton("YES", (dialog, which) -> onWatermarkYesClick(dialog, which));
        dialogBuilder.setNegativeButton("NO", (dialog, which) -> onWatermarkNoClick(dialog, which));
        dialogBuilder.show();
    }

    private void onWatermarkYesClick(DialogInterface dialog, int which) {
        showRewardedVideo();
        Toast.makeText(getApplicationContext(), "You clicked on YES", Toast.LENGTH_SHORT).show();
    }

    private void onWatermarkNoClick(DialogInterface dialog, int which) {
        Toast.makeText(getApplicationContext(), "You clicked on NO", Toast.LENGTH_SHORT).show();
    }

    /**
     * Needs the network; offline it shows a snackbar and loads nothing. Online, the progress bar
     * stays visible until the ad loads, closes, leaves the app, fails or grants the reward.
     */
    private void showRewardedVideo() {
        if (ConnectivityReceiver.isNetworkAvailable()) {
            progressBar.setVisibility(View.VISIBLE);
            AdManager.getInstance(activityRef).showRewardedVideo(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onRewardedVideoAdOpened() {
                }

                @Override
                public void onRewardedVideoStarted() {
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    progressBar.setVisibility(View.GONE);

                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    // The reward hides the app name text, the remove button and the erase label.
                    appNameText.setVisibility(View.INVISIBLE);
                    removeButton.setVisibility(View.INVISIBLE);
                    eraseText.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.GONE);

                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    progressBar.setVisibility(View.GONE);

                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {
                    progressBar.setVisibility(View.GONE);
                    Snackbar snackbar = Snackbar.make(parentLayout, activityRef.getString(R.string.generic_error_message), Snackbar.LENGTH_LONG);
                    snackbar.show();

                }

                @Override
                public void onRewardedVideoCompleted() {
                }
            });
        } else {
            Snackbar snackbar = Snackbar.make(parentLayout, activityRef.getString(R.string.no_internet_message), Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }

    /**
     * Runs pending finalizers and then asks the VM to collect. These calls are only requests, so
     * no memory is guaranteed to be freed. It is static so it can be called without an instance.
     */
    public static void forceGc() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Resets the editing tools: hides the slogan swatches and transparency bar, deselects the
     * handling sticker and hides the sticker bars. Pickers, the text panel and captureCanvas call
     * it first, so no selection shows over them or in the saved image.
     */
    public void clearSelection() {

        colorScrollView.setVisibility(View.INVISIBLE);
        filterSeekBar.setVisibility(View.INVISIBLE);

        if (stickerView.getHandlingSticker() != null) {
            stickerView.setHandlingSticker(null);
            stickerView.invalidate();
        }

        if (seekBarsLayout.getVisibility() == View.VISIBLE) {
            seekBarsLayout.setVisibility(View.GONE);
        }
    }

}
