/*
 * Shows a two-column grid of content categories taken from a shared holder picked by the
 * "cat_type" extra, and hands the chosen row's position back to the launching screen. Each row's
 * lock state is a SharedPreferences boolean keyed by the category name. Unlocked rows deliver
 * their position at once. Locked rows open a full-screen dialog whose clickable views start a
 * rewarded video, and on reward the name is stored as unlocked and the remembered position is
 * delivered. Delivery goes through a per-type callback that sets the result and finishes, while
 * banner ads are attached in onStart and cleared in onStop.
 */
package com.jaltelor.photocollage.photoslogan.wallpaper.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.artificialapps.photofactory.stickerfactory.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.jaltelor.photocollage.allmodules.connectivity.ConnectivityReceiver;
import com.jaltelor.photocollage.photoslogan.wallpaper.adsconfig.AdManager;
import com.jaltelor.photocollage.photoslogan.wallpaper.adsconfig.AppConstants;
import com.jaltelor.photocollage.photoslogan.wallpaper.listener.SloganCallback;
import com.jaltelor.photocollage.photoslogan.wallpaper.listener.WallpaperCallback;
import com.jaltelor.photocollage.photoslogan.wallpaper.listener.FrameCallback;
import com.jaltelor.photocollage.photoslogan.wallpaper.listener.StickerCallback;
import com.jaltelor.photocollage.photoslogan.wallpaper.listener.LangSloganCallback;
import com.jaltelor.photocollage.photoslogan.wallpaper.listener.Callback;
import com.jaltelor.photocollage.photoslogan.wallpaper.helper.DataHolder;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.model.BaseResponse;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.model.FrameResponse;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.model.LanguageSloganResponse;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.model.SloganResponse;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.model.StickerResponse;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.model.WallpaperResponse;

/**
 * The activity itself is the click listener for the clickable views of the unlock dialog, so
 * onClick receives their ids rather than ids from the activity layout.
 */
public class DataStoreActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Bound only inside showUnlockDialog from that dialog's layout, so it stays null until a
     * dialog has been built and afterwards refers to the most recent dialog's progress bar.
     */
    private ProgressBar progressBar;

    /**
     * Holds this activity so it can serve as the Context for the inflater, the ad manager, the
     * dialog and string lookups inside inner and anonymous classes.
     */
    private AppCompatActivity activity;

    /**
     * Looked up again in every onStart; showAd adds banner views here and onStop removes them all.
     */
    private RelativeLayout adContainer;

    /**
     * Unlock store: each key is a category name and a true value means the category has been
     * unlocked.
     */
    private SharedPreferences prefs;

    /**
     * Only onIndex acts; onDone and onName are empty, so the row position is the only thing ever
     * reported back.
     */
    private StickerCallback stickerCallback = new StickerCallback() {
        @Override
        public void onDone() {

        }

        @Override
        public void onName(String name) {

        }

        @Override
        public void onIndex(int index) {
            // putExtra returns the same launching Intent, so the result carries the original
            // extras plus "cat_pos", under the resultCode the caller passed in; finishing right
            // away returns control to the caller.
            DataStoreActivity.this.setResult(DataStoreActivity.this.resultCode, DataStoreActivity.this
                    .getIntent().putExtra("cat_pos", index));
            DataStoreActivity.this.finish();
        }
    };
    /**
     * Selected when cat_type is 2; reports the position the same way as the sticker callback.
     */
    private WallpaperCallback wallpaperCallback = new WallpaperCallback() {
        @Override
        public void onIndex(int index) {
            DataStoreActivity.this.setResult(DataStoreActivity.this.resultCode, DataStoreActivity.this
                    .getIntent().putExtra("cat_pos", index));
            DataStoreActivity.this.finish();
        }
    };
    /**
     * Selected when cat_type is 5; same set-result-and-finish behaviour, with empty onDone and
     * onName.
     */
    private LangSloganCallback langSloganCallback = new LangSloganCallback() {
        @Override
        public void onDone() {

        }

        @Override
        public void onName(String name) {

        }

        @Override
        public void onIndex(int index) {
            DataStoreActivity.this.setResult(DataStoreActivity.this.resultCode, DataStoreActivity.this
                    .getIntent().putExtra("cat_pos", index));
            DataStoreActivity.this.finish();
        }
    };
    /**
     * Selected when cat_type is 3; same set-result-and-finish behaviour, with empty onDone and
     * onName.
     */
    private SloganCallback sloganCallback = new SloganCallback() {
        @Override
        public void onDone() {

        }

        @Override
        public void onName(String name) {

        }

        @Override
        public void onIndex(int index) {
            DataStoreActivity.this.setResult(DataStoreActivity.this.resultCode, DataStoreActivity.this
                    .getIntent().putExtra("cat_pos", index));
            DataStoreActivity.this.finish();
        }
    };
    /**
     * Selected when cat_type is 4; same set-result-and-finish behaviour, with empty onDone and
     * onName.
     */
    private FrameCallback frameCallback = new FrameCallback() {
        @Override
        public void onDone() {

        }

        @Override
        public void onName(String name) {

        }

        @Override
        public void onIndex(int index) {
            DataStoreActivity.this.setResult(DataStoreActivity.this.resultCode, DataStoreActivity.this
                    .getIntent().putExtra("cat_pos", index));
            DataStoreActivity.this.finish();
        }
    };

    /**
     * Chosen in onCreate from cat_type; for any other cat_type it stays null and deliverResult
     * then does nothing, leaving the activity open.
     */
    private Callback categoryCallback;
    /**
     * Name of the category shown in the current unlock dialog; showRewardedAd passes it on and it
     * becomes the preferences key written on reward.
     */
    private String selectedCategory = "";

    private Dialog dialog;
    /**
     * Row index remembered by showUnlockDialog, because the reward arrives asynchronously and
     * unlockCategory needs to know which position to deliver.
     */
    private int selectedPosition = 0;
    private RelativeLayout parentView;
    /**
     * Full-size placeholders for the dialog banner; the adapter builds its own options with
     * smaller placeholders for grid rows.
     */
    private DisplayImageOptions imageOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_store);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        activity = this;
        setupToolbar();

        prefs = getSharedPreferences(AppConstants.prefsName, MODE_PRIVATE);
        // Missing extras fall back to 0 for both values; a cat_type of 0 matches none of the
        // branches below, so dataSource stays null, getItemCount returns 0 and the grid is empty.
        try {
            if (getIntent() != null && getIntent().getExtras() != null) {
                resultCode = this.getIntent().getExtras().getInt("resultCode", 0);
                catType = this.getIntent().getExtras().getInt("cat_type");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_loading_full)
                .showImageForEmptyUri(R.drawable.no_image_full)
                .showImageOnFail(R.drawable.no_image_full)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

        // Mapping used throughout: 1 stickers, 2 wallpapers, 3 slogans, 4 frames, 5 language
        // slogans; the branches test distinct values, so their order does not matter.
        if (catType == 1) {
            dataSource = DataHolder.stickerData;
            categoryCallback = stickerCallback;
        } else if (catType == 2) {
            dataSource = DataHolder.wallpaperData;
            categoryCallback = wallpaperCallback;
        } else if (catType == 4) {
            dataSource = DataHolder.frameData;
            categoryCallback = frameCallback;
        } else if (catType == 3) {
            dataSource = DataHolder.sloganData;
            categoryCallback = sloganCallback;
        } else if (catType == 5) {
            dataSource = DataHolder.languageSloganData;
            categoryCallback = langSloganCallback;
        }

        parentView = findViewById(R.id.parentView);

        RecyclerView storeRecyclerView = findViewById(R.id.storeRecyclerView);
        // Any exception while adding the scroll listener is swallowed so that the grid below still
        // gets its layout manager and adapter.
        try {
            com.h.a.b.a_2 endlessRecyclerViewScrollListener = new com.h.a.b.a_2();
            endlessRecyclerViewScrollListener.a(1);
            storeRecyclerView.addOnScrollListener(endlessRecyclerViewScrollListener);
        } catch (Exception ignored) {
        }
        // Two equal columns scrolling vertically; each row item from the adapter fills one cell.
        storeRecyclerView.setLayoutManager(new GridLayoutManager(activity, 2, LinearLayoutManager.VERTICAL, false));
        // The adapter reads dataSource on every call, so dataSource has to be assigned above
        // before the adapter is attached.
        storeRecyclerView.setAdapter(new DataStoreAdapter());
    }

    @Override
    public void onStart() {
        super.onStart();

        // Re-resolved on each start because onStop emptied the container and a fresh banner is
        // added below.
        adContainer = findViewById(R.id.adView);

        try {
            // Banners are requested only while the network is reported available; any failure
            // while building them is ignored and the container stays empty.
            if (ConnectivityReceiver.isNetworkAvailable())
                showAd(true);
        } catch (Exception ignored) {
        }
    }

    // Shows the AdMob banner and falls back to the Facebook banner on failure
    private void showAd(boolean isAdMob) {
        // The AdMob listener calls this method again with false, while every Facebook listener
        // method is empty, so the chain stops after one fallback attempt.
        try {
            if (isAdMob) {
                adContainer.addView(AdManager.getInstance(activity)
                        .createAdMobBanner(activity,
                                new com.google.android.gms.ads.AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(int errorCode) {
                                        showAd(false);
                                    }
                                }));
            } else {
                adContainer.addView(AdManager.getInstance(activity)
                        .createFbBanner(activity,
                                new com.facebook.ads.AdListener() {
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
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Clearing the container on stop means the next onStart adds a single new banner
            // instead of stacking one more on every restart.
            adContainer.removeAllViews();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onClick(View v) {
        // Four of the dialog's views start the rewarded video for selectedCategory; only
        // imgAdClose simply dismisses the dialog without unlocking anything.
        switch (v.getId()) {
            case R.id.llAdDialog: {
                showRewardedAd(selectedCategory);
                break;
            }
            case R.id.imgCatBanner: {
                showRewardedAd(selectedCategory);
                break;
            }
            case R.id.imgAdClose: {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                break;
            }
            case R.id.btnFree: {
                showRewardedAd(selectedCategory);
                break;
            }
            case R.id.txtCatName: {
                showRewardedAd(selectedCategory);
                break;
            }
        }
    }

    /**
     * isUnlocked is the value read from preferences when the row was bound, not a fresh lookup at
     * click time.
     */
    private void handleItemClick(int position, boolean isUnlocked) {
        if (isUnlocked) {
            deliverResult(position);
        } else {
            showUnlockDialog(position);
        }
    }

    /**
     * The progress bar is shown until the ad loads, closes or leaves the app; only onRewarded
     * unlocks, so closing the video early just hides the bar and keeps the dialog open.
     */
    private void showRewardedAd(String catName) {
        if (ConnectivityReceiver.isNetworkAvailable()) {
            progressBar.setVisibility(View.VISIBLE);
            AdManager.getInstance(activity).showRewardedVideo(new RewardedVideoAdListener() {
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
                    // Uses the name captured when the video was requested, which is the category
                    // of the dialog that launched it.
                    unlockCategory(catName);
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    // A load failure closes the unlock dialog and reports a generic error, so the
                    // user returns to the grid with the category still locked.
                    progressBar.setVisibility(View.VISIBLE);
                    dialog.dismiss();
                    Snackbar.make(parentView, activity.getString(R.string.generic_error_message), Snackbar.LENGTH_LONG).show();
                }

                @Override
                public void onRewardedVideoCompleted() {

                }
            });
        } else {
            // Without a network no ad is requested: the dialog is closed and an offline message is
            // shown instead.
            dialog.dismiss();
            Snackbar.make(parentView, activity.getString(R.string.no_internet_message), Snackbar.LENGTH_LONG).show();
        }
    }

    // Remembers the category as unlocked, keyed by its name
    private void unlockCategory(String cat) {
        // apply writes to disk in the background, but the in-memory value is updated at once, so a
        // later prefs.getBoolean for this name already returns true; the dialog is then closed and
        // the remembered position delivered, which finishes the activity.
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(cat, true);
        edit.apply();
        dialog.dismiss();
        deliverResult(selectedPosition);
    }

    /**
     * Tests the callback's runtime type in turn; each of the five fields implements a different
     * interface and every one sets the "cat_pos" result and finishes, so the branch order only
     * decides which cast is used.
     */
    private void deliverResult(int position) {
        if (categoryCallback != null) {
            if (categoryCallback instanceof SloganCallback) {
                ((SloganCallback) categoryCallback).onIndex(position);
            } else if (categoryCallback instanceof LangSloganCallback) {
                ((LangSloganCallback) categoryCallback).onIndex(position);
            } else if (categoryCallback instanceof StickerCallback) {
                ((StickerCallback) categoryCallback).onIndex(position);
            } else if (categoryCallback instanceof FrameCallback) {
                ((FrameCallback) categoryCallback).onIndex(position);
            } else if (categoryCallback instanceof WallpaperCallback) {
                ((WallpaperCallback) categoryCallback).onIndex(position);
            }
        }
    }

    /**
     * A new Dialog is built on every call, and selectedPosition is stored first because the data
     * lookups below read it instead of the parameter.
     */
    private void showUnlockDialog(int position) {
        selectedPosition = position;
        dialog = new Dialog(activity, android.R.style.Theme_Light);
        // Not cancelable, so the back key and outside touches do not close it; it closes through
        // imgAdClose, an ad failure, the offline branch or a successful unlock.
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.video_ad_dialog_layout);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.color.color_promo_background);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Rebinds the shared progress bar to this dialog's view and hides it until a rewarded
        // video is requested.
        progressBar = dialog.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);

        dialog.findViewById(R.id.llAdDialog).setOnClickListener(this);

        String banner = "";

        final ImageView imageView = dialog.findViewById(R.id.imgCatBanner);
        imageView.setOnClickListener(this);
        dialog.findViewById(R.id.imgAdClose).setOnClickListener(this);
        TextView txtCategoryName = dialog.findViewById(R.id.txtCatName);
        txtCategoryName.setOnClickListener(this);
        dialog.findViewById(R.id.btnFree).setOnClickListener(this);

        String dialogTitle = "";

        // Picks the banner path and category name by the runtime type of dataSource; the title is
        // the name, a space and the type label, so a wallpaper category named Nature is titled
        // "Nature " followed by the wallpapers label.
        if (dataSource instanceof SloganResponse) {
            banner = ((SloganResponse.SloganCategory) ((SloganResponse) dataSource).getSlogans().get(selectedPosition)).getBanner();
            selectedCategory = ((SloganResponse.SloganCategory) ((SloganResponse) dataSource).getSlogans().get(selectedPosition)).getCategoryName();
            dialogTitle = selectedCategory + " " + getResources().getString(R.string.txt_slogans);
        } else if (dataSource instanceof LanguageSloganResponse) {
            banner = ((LanguageSloganResponse.LanguageSloganCategory) ((LanguageSloganResponse) dataSource).getSlogans().get(selectedPosition)).getBanner();
            selectedCategory = ((LanguageSloganResponse.LanguageSloganCategory) ((LanguageSloganResponse) dataSource).getSlogans().get(selectedPosition)).getCategoryName();
            dialogTitle = selectedCategory + " " + getResources().getString(R.string.txt_lang_slogans);
        } else if (dataSource instanceof StickerResponse) {
            banner = ((StickerResponse.StickerCategory) ((StickerResponse) dataSource).getNormalStickers().get(selectedPosition)).getBanner();
            selectedCategory = ((StickerResponse.StickerCategory) ((StickerResponse) dataSource).getNormalStickers().get(selectedPosition)).getCategoryName();
            dialogTitle = selectedCategory + " " + getResources().getString(R.string.txt_stickers);
        } else if (dataSource instanceof FrameResponse) {
            banner = ((FrameResponse.FrameCategory) ((FrameResponse) dataSource).getFrames().get(selectedPosition)).getBanner();
            selectedCategory = ((FrameResponse.FrameCategory) ((FrameResponse) dataSource).getFrames().get(selectedPosition)).getCategoryName();
            dialogTitle = selectedCategory + " " + getResources().getString(R.string.txt_frames);
        } else if (dataSource instanceof WallpaperResponse) {
            banner = ((WallpaperResponse.WallpaperCategory) ((WallpaperResponse) dataSource).getWallpapers().get(selectedPosition)).getBanner();
            selectedCategory = ((WallpaperResponse.WallpaperCategory) ((WallpaperResponse) dataSource).getWallpapers().get(selectedPosition)).getCategoryName();
            dialogTitle = selectedCategory + " " + getResources().getString(R.string.txt_wallpapers);
        }
        txtCategoryName.setText(dialogTitle);

        try {
            // The banner path is appended to a fixed base address and loaded asynchronously; on
            // success the bitmap becomes the view's background, on failure nothing changes, and
            // out-of-memory errors are swallowed so the dialog is still shown.
            ImageLoader.getInstance().loadImage("http://www.storeassets.example/" + banner, imageOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    try {
                        imageView.setBackground(new BitmapDrawable(getResources(), loadedImage));
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }
            });
        } catch (OutOfMemoryError | Exception ignored) {
        }
        dialog.show();
    }

    @Override
    @SuppressLint("RestrictedApi")
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves like the back key; every item reports itself as handled by
        // returning true.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The activity finishes here without setResult being called, so the caller receives the
        // default canceled result with no "cat_pos".
        super.onBackPressed();

        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Puts the store title on the layout's toolbar and turns on the up arrow that
     * onOptionsItemSelected handles.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.txt_store));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    /**
     * Assigned in onCreate and read by the adapter and by showUnlockDialog; resultCode is echoed
     * back by every callback and catType chooses dataSource and categoryCallback.
     */
    private BaseResponse dataSource;
    private int resultCode;
    private int catType;

    /**
     * Rows come straight from the type-specific list inside dataSource; the adapter copies
     * nothing, so each bind reads the shared data again.
     */
    private class DataStoreAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater = LayoutInflater.from(activity);

        /**
         * Smaller placeholders than the dialog banner uses, with memory and disk caching so
         * scrolling back reuses already loaded icons.
         */
        private final DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_loading)
                .showImageForEmptyUri(R.drawable.no_image)
                .showImageOnFail(R.drawable.no_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

        DataStoreAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ItemViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // Returns the size of the list matching the runtime type of dataSource, or 0 when
            // dataSource is null or of another type.
            return dataSource instanceof SloganResponse ? ((SloganResponse) dataSource).getSlogans().size() : dataSource instanceof
                    LanguageSloganResponse ? ((LanguageSloganResponse) dataSource).getSlogans().size() : dataSource instanceof StickerResponse ?
                    ((StickerResponse) dataSource).getNormalStickers().size() :
                    dataSource instanceof FrameResponse ? ((FrameResponse) dataSource).getFrames().size() :
                            dataSource instanceof WallpaperResponse ? ((WallpaperResponse) dataSource).getWallpapers().size() : 0;
        }

        public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(inflater.inflate(R.layout.adapter_data_store_recyclerview, parent, false));
        }

        /**
         * Wallpaper rows use getIcon while the other four types use getIconLarge; the count text
         * is the image count plus a space, so a category with 12 images shows "12 ".
         */
        void bindHolder(final ItemViewHolder holder, final int position) {
            String banner = "";
            String size = "";
            String txtType = "";
            String catName = "";

            if (dataSource instanceof SloganResponse) {
                banner = ((SloganResponse.SloganCategory) ((SloganResponse) dataSource).getSlogans().get(position)).getIconLarge();
                size = ((SloganResponse.SloganCategory) ((SloganResponse) dataSource).getSlogans().get(position)).getImages().size() + " ";
                txtType = getResources().getString(R.string.txt_slogans);
                catName = ((SloganResponse.SloganCategory) ((SloganResponse) dataSource).getSlogans().get(position)).getCategoryName();
            } else if (dataSource instanceof LanguageSloganResponse) {
                banner = ((LanguageSloganResponse.LanguageSloganCategory) ((LanguageSloganResponse) dataSource).getSlogans().get(position)).getIconLarge();
                size = ((LanguageSloganResponse.LanguageSloganCategory) ((LanguageSloganResponse) dataSource).getSlogans().get(position)).getImages().size() + " ";
                txtType = getResources().getString(R.string.txt_lang_slogans);
                catName = ((LanguageSloganResponse.LanguageSloganCategory) ((LanguageSloganResponse) dataSource).getSlogans().get(position)).getCategoryName();
            } else if (dataSource instanceof StickerResponse) {
                banner = ((StickerResponse.StickerCategory) ((StickerResponse) dataSource).getNormalStickers().get(position)).getIconLarge();
                size = ((StickerResponse.StickerCategory) ((StickerResponse) dataSource).getNormalStickers().get(position)).getImages().size() + " ";
                txtType = getResources().getString(R.string.txt_stickers);
                catName = ((StickerResponse.StickerCategory) ((StickerResponse) dataSource).getNormalStickers().get(position)).getCategoryName();
            } else if (dataSource instanceof FrameResponse) {
                banner = ((FrameResponse.FrameCategory) ((FrameResponse) dataSource).getFrames().get(position)).getIconLarge();
                size = ((FrameResponse.FrameCategory) ((FrameResponse) dataSource).getFrames().get(position)).getImages().size() + " ";
                txtType = getResources().getString(R.string.txt_frames);
                catName = ((FrameResponse.FrameCategory) ((FrameResponse) dataSource).getFrames().get(position)).getCategoryName();
            } else if (dataSource instanceof WallpaperResponse) {
                banner = ((WallpaperResponse.WallpaperCategory) ((WallpaperResponse) dataSource).getWallpapers().get(position)).getIcon();
                size = ((WallpaperResponse.WallpaperCategory) ((WallpaperResponse) dataSource).getWallpapers().get(position)).getImages().size() + " ";
                txtType = getResources().getString(R.string.txt_wallpapers);
                catName = ((WallpaperResponse.WallpaperCategory) ((WallpaperResponse) dataSource).getWallpapers().get(position)).getCategoryName();
            }

            // Rows with no icon path skip the load and show the empty-image placeholder instead of
            // the image the recycled view showed before.
            if (!banner.equals(""))
                ImageLoader.getInstance().displayImage("http://www.storeassets.example/" + banner, holder.bannerView, imageOptions, new SimpleImageLoadingListener() {
                }, null);
            else
                ImageLoader.getInstance().displayImage("", holder.bannerView, imageOptions);

            // The count, type label and name sit in separate text views, so the layout decides how
            // they read together.
            holder.sizeView.setText(size);
            holder.typeView.setText(txtType);
            holder.nameView.setText(catName);

            // The key is the bare category name with no type prefix, the same key unlockCategory
            // writes, so the same name under any content type reads the same flag.
            final boolean isUnlocked = prefs.getBoolean(catName, false);

            // Unlocked rows show the use label, locked ones the free-promo label; the click
            // behaviour below depends on the same flag.
            if (isUnlocked) {
                holder.useButton.setText(getResources().getString(R.string.txt_use));
            } else {
                holder.useButton.setText(getResources().getString(R.string.promo_free));
            }
            // The lambdas capture isUnlocked from this bind, while the position is read from the
            // holder when clicked, so it stays correct after rows shift.
            holder.useButton.setOnClickListener(view -> onUseClicked(holder, isUnlocked, view));
            holder.itemView.setOnClickListener(view -> onItemClicked(holder, isUnlocked, view));
        }

        /**
         * Both the button and the whole row lead to the same handling, so a tap anywhere on the
         * item has the same effect.
         */
        private void onUseClicked(ItemViewHolder holder, boolean isUnlocked, View view) {
            DataStoreActivity.this.handleItemClick(holder.getAdapterPosition(), isUnlocked);
        }

        private void onItemClicked(ItemViewHolder holder, boolean isUnlocked, View view) {
            DataStoreActivity.this.handleItemClick(holder.getAdapterPosition(), isUnlocked);
        }

        /**
         * Caches the five views of one grid cell so bindHolder does not search the layout again on
         * every bind.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            private final ImageView bannerView;
            private final TextView nameView;
            private final TextView typeView;
            private final TextView sizeView;
            private final TextView useButton;

            ItemViewHolder(View itemView) {
                super(itemView);
                bannerView = itemView.findViewById(R.id.imgCatBanner);
                nameView = itemView.findViewById(R.id.catName);
                typeView = itemView.findViewById(R.id.catType);
                sizeView = itemView.findViewById(R.id.catSize);
                useButton = itemView.findViewById(R.id.btnUse);
            }
        }
    }
}
