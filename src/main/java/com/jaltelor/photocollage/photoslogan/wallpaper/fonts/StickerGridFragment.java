/*
 * Shows one category of stickers, slogans, language slogans or frames as a scrolling image grid,
 * and keeps remote categories locked until a rewarded video ad pays out. The caller supplies a
 * selection callback, the category response, a page position and a preview bitmap. onViewCreated
 * resolves the category, reads its unlock flag from shared preferences and installs the inner
 * adapter. Tapping a cell passes the image URL to the callback, or opens the ad dialog while the
 * category is locked. A reward stores the flag under the category name and hides the Use button;
 * onCreateView must run first because it sets the activity and preferences read later.
 */
package com.jaltelor.photocollage.photoslogan.wallpaper.fonts;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.artificialapps.photofactory.stickerfactory.R;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.jaltelor.photocollage.allmodules.connectivity.ConnectivityReceiver;
import com.jaltelor.photocollage.photoslogan.wallpaper.adsconfig.AdManager;
import com.jaltelor.photocollage.photoslogan.wallpaper.adsconfig.AppConstants;
import com.jaltelor.photocollage.photoslogan.wallpaper.listener.Callback;
import com.jaltelor.photocollage.photoslogan.wallpaper.listener.SloganCallback;
import com.jaltelor.photocollage.photoslogan.wallpaper.listener.FrameCallback;
import com.jaltelor.photocollage.photoslogan.wallpaper.listener.StickerCallback;
import com.jaltelor.photocollage.photoslogan.wallpaper.listener.LangSloganCallback;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.model.AssetLoader;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.model.BaseResponse;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.model.FrameResponse;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.model.LanguageSloganResponse;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.model.SloganResponse;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.model.StickerResponse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * Acts as the click listener for the Use button and for every view in the ad dialog, routing them
 * by view id in onClick.
 */
public class StickerGridFragment extends Fragment implements View.OnClickListener {
    /**
     * Receives the chosen image URL; onItemClick checks it against four callback interfaces, and a
     * null listener means taps in an unlocked category do nothing.
     */
    private Callback selectionListener;
    /**
     * Its runtime subclass decides the column count, which list the position indexes, the cell
     * layout and how thumbnails are drawn.
     */
    private BaseResponse content;
    private String itemName;
    /**
     * Index across the bundled AssetLoader lists first, then the remote entries of the response.
     */
    private int position;
    private FragmentActivity activity;
    /**
     * Banner path relative to the fixed base URL, set only for remote categories and used by
     * showAdDialog.
     */
    private String imagePath;
    private String dialogTitle;
    private DisplayImageOptions displayOptions;
    private Dialog adDialog;
    private ProgressBar progressBar;
    private FrameLayout parentLayout;
    private SharedPreferences prefs;
    /**
     * Starts true so bundled categories are usable without an ad; it is overwritten from
     * preferences only for remote categories.
     */
    private boolean unlocked = true;
    private Button useButton;
    /**
     * Drawn under every non-sticker cell, with the category image loaded on top of it.
     */
    private Bitmap previewBitmap;

    /**
     * Leaves every field unset, so content is null and onViewCreated installs no adapter.
     */
    public StickerGridFragment() {
    }

    @SuppressLint("ValidFragment")
    public StickerGridFragment(Callback selectionListener, BaseResponse content, int position, Bitmap previewBitmap) {
        this.selectionListener = selectionListener;
        this.content = content;
        this.position = position;
        this.previewBitmap = previewBitmap;
        // Placeholders cover loading, empty and failed URIs; results are cached in memory and on
        // disk, and EXIF orientation is honoured.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_loading).showImageForEmptyUri(R.drawable.no_image).showImageOnFail(R.drawable.no_image).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        // Preferences are only available when the fragment is attached; onViewCreated reads them
        // for every remote category.
        if (activity != null) {
            prefs = activity.getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
        }
        return inflater.inflate(R.layout.fragment_sticker_grid, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        parentLayout = view.findViewById(R.id.parentView);
        RecyclerView recyclerView = view.findViewById(R.id.stickerRecyclerView);

        // Any exception while attaching the extra scroll listener is ignored, so the grid is still
        // set up.
        try {
            com.h.a.b.a_2 listener = new com.h.a.b.a_2();
            listener.a(1);
            recyclerView.addOnScrollListener(listener);
        } catch (Exception e) {
        }

        // Sticker grids use six columns and every other kind uses three.
        int spanCount;
        if ((content instanceof StickerResponse)) {
            spanCount = 6;
        } else {
            spanCount = 3;
        }
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), spanCount, GridLayoutManager.VERTICAL, false));
        recyclerView.setNestedScrollingEnabled(false);

        useButton = view.findViewById(R.id.btnUse);
        useButton.setOnClickListener(this);

        // Stays null when content is null, is none of the four handled types, or the category has
        // no images; the grid then gets no adapter and stays empty.
        StickerGridFragment.StickerGridAdapter adapter = null;
        if (content != null) {
            if ((content instanceof StickerResponse)) {
                StickerResponse.StickerCategory selectedResponse;
                // With three bundled sticker categories, position 2 resolves to bundled entry 2,
                // while position 5 resolves to remote entry 5 - 3 = 2. Bundled entries are marked
                // selected, the adapter treats that flag as localAssets, the Use button is hidden
                // and unlocked stays true.
                if (position < AssetLoader.stickerList.size()) {
                    selectedResponse = AssetLoader.stickerList.get(position);
                    selectedResponse.setSelected(true);
                    useButton.setVisibility(View.GONE);
                } else {
                    selectedResponse = ((StickerResponse) content).getNormalStickers().get(position - AssetLoader.stickerList.size());
                    imagePath = selectedResponse.getBanner();
                    itemName = selectedResponse.getCategoryName();
                    dialogTitle = itemName + " " + getResources().getString(R.string.txt_stickers);
                    // Keyed by the category name and defaulting to false, so a remote category
                    // stays locked until grantReward records it.
                    unlocked = prefs.getBoolean(itemName, false);
                    if (unlocked) {
                        useButton.setVisibility(View.GONE);
                    } else {
                        useButton.setVisibility(View.VISIBLE);
                    }
                }
                if (selectedResponse.getImages() != null && selectedResponse.getImages().size() != 0) {
                    // Only the category named exactly "Text" gets the dark overlay background;
                    // every other sticker category is shown on white.
                    if (selectedResponse.getCategoryName().equals("Text")) {
                        parentLayout.setBackgroundColor(getResources().getColor(R.color.black_overlay));
                    } else {
                        parentLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    }
                    // The selected flag becomes localAssets: true for the bundled entries marked
                    // just above, and whatever the response holds for remote ones.
                    adapter = new StickerGridFragment.StickerGridAdapter(activity, selectedResponse.getImages(), selectedResponse.getSelected());
                }
            } else if ((content instanceof SloganResponse)) {
                SloganResponse.SloganCategory selectedResponse;
                if (position < AssetLoader.sloganList.size()) {
                    selectedResponse = AssetLoader.sloganList.get(position);
                    selectedResponse.setSelected(true);
                    useButton.setVisibility(View.GONE);
                } else {
                    selectedResponse = ((SloganResponse) content).getSlogans().get(position - AssetLoader.sloganList.size());
                    imagePath = selectedResponse.getBanner();
                    itemName = selectedResponse.getCategoryName();
                    dialogTitle = itemName + " " + getResources().getString(R.string.txt_slogans);
                    unlocked = prefs.getBoolean(itemName, false);
                    if (unlocked) {
                        useButton.setVisibility(View.GONE);
                    } else {
                        useButton.setVisibility(View.VISIBLE);
                    }
                }
                if (selectedResponse.getImages() != null && selectedResponse.getImages().size() != 0) {
                    adapter = new StickerGridFragment.StickerGridAdapter(activity, selectedResponse.getImages(), selectedResponse.getSelected());
                }
            } else if ((content instanceof LanguageSloganResponse)) {
                // Language slogans have no bundled list, so the position indexes the remote
                // slogans directly and every category here goes through the unlock check.
                LanguageSloganResponse.LanguageSloganCategory selectedResponse = ((LanguageSloganResponse) content).getSlogans().get(position);
                imagePath = selectedResponse.getBanner();
                itemName = selectedResponse.getCategoryName();
                dialogTitle = itemName + " " + getResources().getString(R.string.txt_lang_slogans);
                unlocked = prefs.getBoolean(itemName, false);
                if (unlocked) {
                    useButton.setVisibility(View.GONE);
                } else {
                    useButton.setVisibility(View.VISIBLE);
                }
                if (selectedResponse.getImages() != null && selectedResponse.getImages().size() != 0) {
                    adapter = new StickerGridFragment.StickerGridAdapter(activity, selectedResponse.getImages(), selectedResponse.getSelected());
                }
            } else if ((content instanceof FrameResponse)) {
                FrameResponse.FrameCategory selectedResponse;
                if (position < AssetLoader.frameList.size()) {
                    selectedResponse = AssetLoader.frameList.get(position);
                    selectedResponse.setSelected(true);
                    useButton.setVisibility(View.GONE);
                } else {
                    selectedResponse = ((FrameResponse) content).getFrames().get(position - AssetLoader.frameList.size());
                    imagePath = selectedResponse.getBanner();
                    itemName = selectedResponse.getCategoryName();
                    dialogTitle = itemName + " " + getResources().getString(R.string.txt_frames);
                    unlocked = prefs.getBoolean(itemName, false);
                    if (unlocked) {
                        useButton.setVisibility(View.GONE);
                    } else {
                        useButton.setVisibility(View.VISIBLE);
                    }
                }
                if (selectedResponse.getImages() != null && selectedResponse.getImages().size() != 0) {
                    adapter = new StickerGridFragment.StickerGridAdapter(activity, selectedResponse.getImages(), selectedResponse.getSelected());
                }
            }
        }
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog background, banner, name and Free button all start the ad; the close icon
        // dismisses the dialog only while it is showing.
        switch (v.getId()) {
            case R.id.btnFree:
            case R.id.imgCatBanner:
            case R.id.llAdDialog:
            case R.id.txtCatName:
                showRewardedAd();
                break;
            case R.id.btnUse:
                onUseClicked();
                break;
            case R.id.imgAdClose:
                if (adDialog != null && adDialog.isShowing()) {
                    adDialog.dismiss();
                }
                break;
        }
    }

    /**
     * Reached only from views inside the ad dialog, so adDialog and progressBar are already set by
     * showAdDialog. Without a network connection it closes the dialog and shows a snackbar instead
     * of requesting an ad.
     */
    private void showRewardedAd() {
        if (ConnectivityReceiver.isNetworkAvailable()) {
            progressBar.setVisibility(View.VISIBLE);
            // The spinner stays visible until the ad loads, fails, closes or leaves the app.
            AdManager.getInstance(activity).showRewardedVideo(new RewardedVideoAdListener() {

                @Override
                public void onRewardedVideoAdLoaded() {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int error) {
                    // A failed load hides the spinner, closes the dialog and shows the generic
                    // error, leaving the category locked.
                    progressBar.setVisibility(View.GONE);
                    adDialog.dismiss();
                    Snackbar.make(parentLayout, activity.getString(R.string.generic_error_message), Snackbar.LENGTH_LONG).show();
                }

                @Override
                public void onRewardedVideoAdOpened() {
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onRewardedVideoStarted() {
                }

                @Override
                public void onRewardedVideoCompleted() {
                }

                @Override
                public void onRewarded(RewardItem reward) {
                    // Only this callback unlocks the category; closing the ad before the reward
                    // leaves the non-cancelable dialog open and the category locked.
                    grantReward();
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    progressBar.setVisibility(View.GONE);
                }
            });
        } else {
            adDialog.dismiss();
            Snackbar.make(parentLayout, activity.getString(R.string.no_internet_message), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Sets the in-memory flag first so cell taps work at once, then persists it under the category
     * name with an asynchronous apply so later instances read true from preferences.
     */
    private void grantReward() {
        unlocked = true;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(itemName, true);
        editor.apply();
        adDialog.dismiss();
        hideUseButton();
    }

    private void hideUseButton() {
        useButton.setVisibility(View.GONE);
    }

    /**
     * Shared by the Use button and by taps on cells of a locked category; when unlocked it only
     * hides the button.
     */
    private void onUseClicked() {
        if (unlocked) {
            hideUseButton();
        } else {
            showAdDialog();
        }
    }

    /**
     * Builds a new full-screen, non-cancelable dialog on every call and replaces the previous
     * reference, so the dialog can only be left through the close icon or the ad outcome.
     */
    private void showAdDialog() {
        adDialog = new Dialog(activity, android.R.style.Theme_Light);
        adDialog.setCancelable(false);
        adDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        adDialog.setContentView(R.layout.video_ad_dialog_layout);
        if (adDialog.getWindow() != null) {
            adDialog.getWindow().setBackgroundDrawableResource(R.color.color_promo_background);
            adDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // The spinner is hidden until showRewardedAd requests an ad.
        progressBar = adDialog.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);

        View dialogView = adDialog.findViewById(R.id.llAdDialog);
        dialogView.setOnClickListener(this);

        final ImageView bannerView = adDialog.findViewById(R.id.imgCatBanner);
        bannerView.setOnClickListener(this);
        View adCloseButton = adDialog.findViewById(R.id.imgAdClose);
        adCloseButton.setOnClickListener(this);

        TextView nameText = adDialog.findViewById(R.id.txtCatName);
        nameText.setOnClickListener(this);

        View freeButton = adDialog.findViewById(R.id.btnFree);
        freeButton.setOnClickListener(this);

        nameText.setText(dialogTitle);
        // The banner loads asynchronously; load failures, exceptions and out-of-memory errors are
        // ignored, so the dialog still shows with its title.
        try {
            // imagePath is the relative banner path stored in onViewCreated, appended to the fixed
            // base URL.
            String imageUrl = "https://www.photo-assets.example/" + imagePath;
            ImageLoader.getInstance().loadImage(imageUrl, displayOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    try {
                        // The loaded bitmap becomes the view background, not its image source;
                        // errors while setting it are ignored.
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

        // Shown immediately, before the banner finishes loading.
        adDialog.show();
    }

    /**
     * One cell per URL in imageUrls. It reads the outer fields content, unlocked,
     * selectionListener and previewBitmap, so it reflects an unlock granted after it was created.
     */
    private class StickerGridAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        /**
         * When true, entries are used as they are; when false, each entry is a relative path
         * appended to the fixed base URL.
         */
        private final boolean localAssets;
        private final ArrayList<String> imageUrls;
        private final DisplayImageOptions displayOptions;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        StickerGridAdapter(Context context, ArrayList<String> imageUrls, boolean localAssets) {
            this.imageUrls = imageUrls;
            inflater = LayoutInflater.from(context);
            // Uses the same placeholder, caching and EXIF settings as the fragment's own options.
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.img_loading).showImageForEmptyUri(R.drawable.no_image).showImageOnFail(R.drawable.no_image).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888).build();
            this.localAssets = localAssets;
        }

        /**
         * Picks the cell layout from the content type; slogans and language slogans share one
         * layout, and any other type falls back to the sticker layout.
         */
        public StickerGridFragment.StickerGridAdapter.ItemViewHolder createHolder(ViewGroup parent, int viewType) {
            View itemView;
            if ((content instanceof StickerResponse)) {
                itemView = inflater.inflate(R.layout.adapter_sticker, parent, false);
                return new StickerGridFragment.StickerGridAdapter.ItemViewHolder(itemView);
            } else if ((content instanceof SloganResponse)) {
                itemView = inflater.inflate(R.layout.adapter_item_slogan, parent, false);
                return new StickerGridFragment.StickerGridAdapter.ItemViewHolder(itemView);
            } else if ((content instanceof LanguageSloganResponse)) {
                itemView = inflater.inflate(R.layout.adapter_item_slogan, parent, false);
                return new StickerGridFragment.StickerGridAdapter.ItemViewHolder(itemView);
            } else if ((content instanceof FrameResponse)) {
                itemView = inflater.inflate(R.layout.adapter_item_frame, parent, false);
                return new StickerGridFragment.StickerGridAdapter.ItemViewHolder(itemView);
            } else {
                itemView = inflater.inflate(R.layout.adapter_sticker, parent, false);
                return new StickerGridFragment.StickerGridAdapter.ItemViewHolder(itemView);
            }
        }

        /**
         * Builds the URL the same way onItemClick does. Sticker cells load into thumbnail; other
         * kinds show previewBitmap in thumbnail and load the category image into sloganView on top
         * of it.
         */
        void bindItem(ItemViewHolder holder, int position) {
            String url;
            if (localAssets) {
                url = imageUrls.get(position);
            } else {
                url = "https://www.photo-assets.example/" + imageUrls.get(position);
            }
            if ((content instanceof StickerResponse)) {
                ImageLoader.getInstance().displayImage(url, holder.thumbnail, displayOptions, new SimpleImageLoadingListener() {}, null);
            } else {
                holder.thumbnail.setImageBitmap(previewBitmap);
                ImageLoader.getInstance().displayImage(url, holder.sloganView, displayOptions, new SimpleImageLoadingListener() {}, null);
            }

            // Set on every bind, so a recycled holder's listener is replaced with one for its new
            // item.
            holder.itemView.setOnClickListener(view -> onItemClick(holder, view));
        }

        /**
         * Reads the position from the holder at click time rather than the bind position, so the
         * URL matches the item currently shown. The URL goes only to the first callback interface
         * the listener implements; a listener of any other type gets nothing.
         */
        private void onItemClick(ItemViewHolder holder, View view) {
            if (unlocked) {
                if (selectionListener != null) {
                    String url;
                    if (localAssets) {
                        url = imageUrls.get(holder.getAdapterPosition());
                    } else {
                        url = "https://www.photo-assets.example/" + imageUrls.get(holder.getAdapterPosition());
                    }
                    if (selectionListener instanceof StickerCallback) {
                        ((StickerCallback) selectionListener).onName(url);
                    } else if (selectionListener instanceof SloganCallback) {
                        ((SloganCallback) selectionListener).onName(url);
                    } else if (selectionListener instanceof LangSloganCallback) {
                        ((LangSloganCallback) selectionListener).onName(url);
                    } else if (selectionListener instanceof FrameCallback) {
                        ((FrameCallback) selectionListener).onName(url);
                    }
                }
            } else {
                onUseClicked();
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every holder comes from createHolder, so the cast always holds.
            StickerGridFragment.StickerGridAdapter.ItemViewHolder mainHolder = (StickerGridFragment.StickerGridAdapter.ItemViewHolder) holder;
            bindItem(mainHolder, position);
        }

        @Override
        public int getItemCount() {
            // One grid cell per URL; adapters are only built for non-empty lists.
            return imageUrls.size();
        }

        /**
         * findViewById returns null for an id the inflated layout lacks; sloganView is read only
         * for non-sticker content.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            private final ImageView thumbnail;
            private final ImageView sloganView;

            ItemViewHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.imageView);
                sloganView = itemView.findViewById(R.id.slogan_img);
            }
        }
    }
}
