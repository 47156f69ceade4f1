/*
 * Lists the wallpaper categories held in DataHolder.wallpaperData in a two-column grid, and locks
 * each one behind a rewarded video until it is unlocked. Each row reads its unlock flag from
 * SharedPreferences, keyed by the category name. Tapping an unlocked row starts
 * DailyWallpaperActivity with the row index. Tapping a locked row opens a full-screen dialog whose
 * views route clicks through onClick to showRewardAd. A granted reward stores the flag, rebinds
 * the grid and opens the category saved in pendingCategory. A banner ad is added to adContainer in
 * onStart and removed in onStop.
 */
package com.jaltelor.photocollage.photoslogan.wallpaper.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.artificialapps.photofactory.stickerfactory.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.jaltelor.photocollage.allmodules.connectivity.ConnectivityReceiver;
import com.jaltelor.photocollage.photoslogan.wallpaper.adsconfig.AdManager;
import com.jaltelor.photocollage.photoslogan.wallpaper.adsconfig.AppConstants;
import com.jaltelor.photocollage.photoslogan.wallpaper.helper.DataHolder;
import com.jaltelor.photocollage.photoslogan.wallpaper.helper.DialogHelper;
import com.jaltelor.photocollage.photoslogan.wallpaper.listener.WallpaperCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * The activity acts as the click listener only for the views of the unlock dialog, so onClick sees
 * only ids from that layout.
 */
public class WallpaperCategoryActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Keys are category names and values are unlock flags, read with a default of false.
     */
    private SharedPreferences prefs;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * Always the same object as this; it serves as the Context inside the anonymous listeners
     * below.
     */
    private WallpaperCategoryActivity activity;
    /**
     * These full-size placeholders are used when loading the dialog banner; the adapter builds its
     * own set with smaller placeholders.
     */
    public DisplayImageOptions displayOptions;
    private RelativeLayout adContainer;
    /**
     * Holds the most recent unlock dialog, replaced on each showUnlockDialog call; it is dismissed
     * by the close image, by a failed or offline reward attempt, and by unlockCategory.
     */
    private Dialog dialog;
    /**
     * Belongs to the current dialog and stays null until showUnlockDialog first runs, so
     * showRewardAd needs a dialog to have been built first.
     */
    private ProgressBar dialogProgressBar;
    private RelativeLayout parentView;
    private CategoryAdapter adapter;
    /**
     * Name of the category shown in the current dialog; onClick passes it to showRewardAd, so the
     * reward unlocks that preference key.
     */
    private String categoryName;
    /**
     * Adapter position captured when the dialog opens; unlockCategory opens this position once the
     * reward is granted.
     */
    private int pendingCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_category);
        activity = this;

        prefs = activity.getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);

        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_loading_full)
                .showImageForEmptyUri(R.drawable.no_image_full)
                .showImageOnFail(R.drawable.no_image_full)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();

        // Uses request code 1 and does not wait for the answer; the grid loads whether or not it
        // is granted.
        ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
        progressBar = findViewById(R.id.progress_bar);
        // The spinner stays visible until loadCategories either attaches the adapter or shows the
        // no-data message.
        progressBar.setVisibility(View.VISIBLE);
        parentView = findViewById(R.id.parentView);
        recyclerView = findViewById(R.id.storeRecyclerView);
        // Any exception while creating or attaching this extra scroll listener is swallowed, so
        // the grid still gets its layout manager and data.
        try {
            com.h.a.b.a_2 scrollListener = new com.h.a.b.a_2();
            scrollListener.a(1);
            recyclerView.addOnScrollListener(scrollListener);
        } catch (Exception e) {
        }
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2, LinearLayoutManager.VERTICAL, false));
        loadCategories();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The container is looked up on each start; onStop empties it, so each visible period
        // holds a single banner.
        adContainer = findViewById(R.id.adView);
        try {
            // Without a network the banner is never requested and the container stays empty.
            if (ConnectivityReceiver.isNetworkAvailable()) {
                loadAd(true);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Passing true tries the AdMob banner and, on its failure, calls back with false for the
     * Facebook banner. The Facebook error callback does nothing, so the chain stops after one
     * fallback.
     */
    private void loadAd(boolean isAdmob) {
        try {
            if (isAdmob){
                adContainer.addView(AdManager.getInstance(activity).createAdMobBanner(activity, new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A failed AdMob banner falls back to a Facebook banner.
                        loadAd(false);
                    }
                }));
            }else {
                adContainer.addView(AdManager.getInstance(activity).createFbBanner(activity, new com.facebook.ads.AdListener() {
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
        super.onStop();
        try {
            // Clearing the container here keeps the next onStart from stacking a second banner
            // beside the first.
            adContainer.removeAllViews();
        } catch (Exception e) {
        }
    }

    private void loadCategories() {
        // A missing holder, a missing list and an empty list are all treated as no data. The
        // message dialog gets listeners that do nothing, and the grid is left without an adapter.
        if (DataHolder.wallpaperData == null || DataHolder.wallpaperData.getWallpapers() == null || DataHolder.wallpaperData.getWallpapers().size() == 0) {
            try {
                progressBar.setVisibility(View.GONE);
                DialogHelper.showMessage(activity,"Wallpapers ", new DialogHelper.ChoiceListener() {
                    @Override
                    public void onFirstChoice(int pos) {

                    }
                    @Override
                    public void onSecondChoice(int pos) {
                    }
                    @Override
                    public void onThirdChoice(int pos) {

                    }
                });
            } catch (Exception e) {
            }
        } else {
            // The adapter copies nothing; every bind reads DataHolder.wallpaperData directly.
            adapter = new CategoryAdapter();
            recyclerView.setAdapter(adapter);
            progressBar.setVisibility(View.GONE);
        }
    }


    /**
     * The index passed on is an adapter position, which DailyWallpaperActivity receives as the
     * "wallpaperCat" extra.
     */
    private WallpaperCallback categoryListener = new WallpaperCallback() {
        @Override
        public void onIndex(int index) {
            startActivity(new Intent(activity, DailyWallpaperActivity.class)
                    .putExtra("wallpaperCat", index));
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgAdClose:
                // Close the Dialog
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            // All four dialog views start the same reward flow for the category named in
            // categoryName.
            case R.id.btnFree:
            case R.id.imgCatBanner:
            case R.id.llAdDialog:
            case R.id.txtCatName:
                showRewardAd(categoryName);
                break;
            default:
                break;
        }
    }

    private class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

        private final LayoutInflater inflater;
        private final DisplayImageOptions displayOptions;

        CategoryAdapter() {
            this.inflater = LayoutInflater.from(activity);
            // These use the smaller grid placeholders, unlike the activity's full-size options
            // used for the dialog banner.
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.img_loading)
                    .showImageForEmptyUri(R.drawable.no_image)
                    .showImageOnFail(R.drawable.no_image)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888).build();
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CategoryViewHolder(inflater.inflate(R.layout.adapter_data_store_recyclerview, parent, false));
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, int position) {
            bindCategory(holder, position);
        }

        void bindCategory(final CategoryViewHolder holder, final int position) {
            final String thumbnail, type, size, name;
            // Each value is read fresh for this position. The size text is the image count
            // followed by a space, so a category with 12 images shows "12 ".
            thumbnail = DataHolder.wallpaperData.getWallpapers().get(position).getIcon();
            size = DataHolder.wallpaperData.getWallpapers().get(position).getImages().size() + " ";
            type = getResources().getString(R.string.txt_wallpapers);
            name = DataHolder.wallpaperData.getWallpapers().get(position).getCategoryName();

            // An empty icon name skips the image request and shows the empty-image placeholder,
            // so a recycled row drops the image of its previous category.
            if (!thumbnail.equals("")) {
                ImageLoader.getInstance().displayImage("http://www.wallpaper-assets.example/" + thumbnail,
                        holder.banner, displayOptions, new SimpleImageLoadingListener() {
                        }, null);
            } else {
                ImageLoader.getInstance().displayImage("", holder.banner, displayOptions);
            }
            // The flag is read at bind time and captured by both click handlers; unlockCategory
            // calls notifyDataSetChanged, so the handlers are rebuilt with the new value.
            final boolean categoryUnLocked = prefs.getBoolean(name, false);
            holder.sizeText.setText(size);
            holder.typeText.setText(type);
            holder.nameText.setText(name);

            if (categoryUnLocked) {
                holder.useButton.setText(getResources().getString(R.string.txt_use));
            } else {
                holder.useButton.setText(getResources().getString(R.string.promo_free));
            }

            // The position is taken when the click happens rather than at bind time, so it follows
            // any shift in the row's place after binding.
            holder.useButton.setOnClickListener(v -> {
                handleCategoryClick(holder.getAdapterPosition(), categoryUnLocked);
            });

            holder.itemView.setOnClickListener(v -> {
                handleCategoryClick(holder.getAdapterPosition(), categoryUnLocked);
            });
        }

        @Override
        public int getItemCount() {

            // Assumes the data exists; loadCategories only attaches the adapter when the list is
            // non-empty.
            return DataHolder.wallpaperData.getWallpapers().size();
        }

        class CategoryViewHolder extends RecyclerView.ViewHolder {

            private final ImageView banner;
            private final TextView nameText;
            private final TextView typeText;
            private final TextView sizeText;
            private final TextView useButton;

            CategoryViewHolder(final View itemView) {
                super(itemView);
                banner = itemView.findViewById(R.id.imgCatBanner);
                nameText = itemView.findViewById(R.id.catName);
                typeText = itemView.findViewById(R.id.catType);
                sizeText = itemView.findViewById(R.id.catSize);
                useButton = itemView.findViewById(R.id.btnUse);
            }
        }

    }

    /**
     * Unlocked categories open at once; locked ones go through the reward dialog, which remembers
     * the position for after the unlock.
     */
    private void handleCategoryClick(int position, boolean unLocked) {
        if (unLocked) {
            openCategory(position);
        } else {
            showUnlockDialog(position);
        }
    }
    /**
     * Online, the dialog spinner shows until the video loads, closes or leaves the app. Offline,
     * the dialog is dismissed and a snackbar explains why.
     */
    private void showRewardAd(final String catName) {
        if (ConnectivityReceiver.isNetworkAvailable()) {
            dialogProgressBar.setVisibility(View.VISIBLE);
            AdManager.getInstance(activity).showRewardedVideo(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    dialogProgressBar.setVisibility(View.GONE);

                }

                @Override
                public void onRewardedVideoAdOpened() {

                }

                @Override
                public void onRewardedVideoStarted() {

                }

                @Override
                public void onRewardedVideoAdClosed() {
                    dialogProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    // Unlocks the name captured when this call was made, even if the dialog has
                    // since shown another category.
                    unlockCategory(catName);
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    dialogProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    dialogProgressBar.setVisibility(View.VISIBLE);
                    dialog.dismiss();
                    Snackbar.make(parentView, activity.getString(R.string.generic_error_message), Snackbar.LENGTH_LONG).show();
                }

                @Override
                public void onRewardedVideoCompleted() {

                }
            });
        } else {
            dialog.dismiss();
            Snackbar.make(parentView, activity.getString(R.string.no_internet_message), Snackbar.LENGTH_LONG).show();
        }
    }


    // Unlock the category
    private void unlockCategory(String catName) {
        // apply writes to disk in the background, but the in-memory value changes at once, so the
        // rebind below already reads true.
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean(catName, true);
        ed.apply();
        dialog.dismiss();
        // Rebinding every row switches the button text to the use label and rebuilds the handlers
        // with the unlocked flag.
        adapter.notifyDataSetChanged();
        // Opens the saved position rather than looking the category up by name.
        openCategory(pendingCategory);
    }

    //Open Category
    private void openCategory(int position) {
        if (categoryListener != null) {
            categoryListener.onIndex(position);
        }
    }

    //show Alert Dialog
    private void showUnlockDialog(int position) {

        pendingCategory = position;
        // A fresh dialog is built on every call; the previous one is only dropped, not dismissed
        // here.
        dialog = new Dialog(activity, android.R.style.Theme_Light);
        // Back cannot close it; only the close image, a failed or offline reward, or an unlock
        // dismisses it.
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.video_ad_dialog_layout);

        // The window can be null, so background and fullscreen flags are only applied when it
        // exists.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.color.color_promo_background);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        dialogProgressBar = dialog.findViewById(R.id.progress_bar);
        dialogProgressBar.setVisibility(View.GONE);
        // Every clickable view in the dialog reports to this activity's onClick, which tells them
        // apart by id.
        dialog.findViewById(R.id.llAdDialog).setOnClickListener(this);
        final ImageView bannerView = dialog.findViewById(R.id.imgCatBanner);
        bannerView.setOnClickListener(this);
        dialog.findViewById(R.id.imgAdClose).setOnClickListener(this);
        String catName;
        final String banner;
        final TextView nameView = dialog.findViewById(R.id.txtCatName);
        nameView.setOnClickListener(this);
        dialog.findViewById(R.id.btnFree).setOnClickListener(this);
        banner = DataHolder.wallpaperData.getWallpapers().get(position).getBanner();
        catName = DataHolder.wallpaperData.getWallpapers().get(position).getCategoryName();
        // Stored in a field so onClick, which gets only the view, knows which category to unlock.
        categoryName = catName;
        nameView.setText(catName+" "+ getResources().getString(R.string.txt_wallpapers));

        try {
            // The banner is fetched as a bitmap and set as the view background rather than
            // displayed into it. A failed load leaves the layout's default, and any error, even
            // running out of memory, is swallowed so the dialog still shows.
            ImageLoader.getInstance().loadImage("http://www.wallpaper-assets.example/" + banner, displayOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    try {
                        bannerView.setBackground(new BitmapDrawable(getResources(), loadedImage));
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }
            });
        } catch (OutOfMemoryError | Exception e) {
        }
        // The dialog is shown before the banner arrives; the background is filled in later by the
        // loading callback.
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
