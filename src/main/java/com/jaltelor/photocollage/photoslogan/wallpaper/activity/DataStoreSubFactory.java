/*
 * Displays one store category as a banner plus a grid of thumbnails, picked by the intent extras
 * cat_pos and cat_type from the shared DataHolder responses. onCreate resolves the banner path,
 * the image list and the category name, then labels the Use button from a boolean stored in
 * SharedPreferences under that name. Pressing Use opens the category when the flag is set and
 * otherwise shows a full-screen dialog. Tapping that dialog starts a rewarded video, and a reward
 * stores the flag, relabels the button and opens the category. showRewardedAd and its callbacks
 * rely on the dialog and progress bar that showAdDialog creates, so the dialog must be shown
 * first.
 */
package com.jaltelor.photocollage.photoslogan.wallpaper.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.artificialapps.photofactory.stickerfactory.R;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.jaltelor.photocollage.allmodules.connectivity.ConnectivityReceiver;
import com.jaltelor.photocollage.allmodules.fragmentutil.FragmentLauncher;
import com.jaltelor.photocollage.photoslogan.wallpaper.adsconfig.AdManager;
import com.jaltelor.photocollage.photoslogan.wallpaper.adsconfig.AppConstants;
import com.jaltelor.photocollage.photoslogan.wallpaper.fonts.DismissableDialog;
import com.jaltelor.photocollage.photoslogan.wallpaper.helper.DataHolder;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.model.BaseResponse;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.model.FrameResponse;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.model.LanguageSloganResponse;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.model.SloganResponse;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.model.StickerResponse;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.model.WallpaperResponse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class DataStoreSubFactory extends ToolbarBaseActivity implements View.OnClickListener {
  /**
   * The DataHolder response chosen by categoryType; only its runtime type is used later, to decide
   * which list to read.
   */
  private BaseResponse category;
  private String title;
  private CoordinatorLayout parentLayout;
  private DisplayImageOptions imageOptions;
  /**
   * Mapped in onCreate as 1 stickers, 2 wallpapers, 3 slogans, 4 frames and 5 language slogans;
   * any other value leaves category null.
   */
  private int categoryType;
  /**
   * Index into the selected DataHolder list; it must be within that list's bounds, or the get
   * calls in onCreate throw IndexOutOfBoundsException.
   */
  private int categoryPos;
  private String imagePath;
  /**
   * The category name, used both as the title prefix and as the SharedPreferences key that holds
   * the unlock flag.
   */
  private String categoryKey;
  private Button useButton;
  /**
   * In-memory copy of the stored unlock flag, read in onCreate and set to true by unlockCategory.
   */
  private boolean purchased;
  private SharedPreferences prefs;
  /**
   * Replaced by a new instance on every showAdDialog call; the ad callbacks and onClick dismiss
   * whichever instance is current.
   */
  private Dialog adDialog;
  private ProgressBar progressBar;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_data_store_sub;
  }

  @Override
  protected int getToolbarId() {
    return R.id.toolbar;
  }

  @Override
  protected int getFragmentContainerId() {
    return R.id.beauty_gallery_fragment_container;
  }

  @Override
  protected boolean shouldShowBackButton() {
    return false;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(getLayoutId());
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // Shows a loading placeholder, and no_image for an empty URI or a failed load; results are
    // cached in memory and on disk.
    imageOptions =
        new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_loading).showImageForEmptyUri(R.drawable.no_image).showImageOnFail(R.drawable.no_image)
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();
    prefs = getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
    setupToolbar();

    // Without extras both ints keep their default of 0, which matches none of the category
    // branches below.
    if (getIntent() != null) {
      Bundle extras = getIntent().getExtras();
      if (extras != null) {
        categoryPos = extras.getInt("cat_pos");
        categoryType = extras.getInt("cat_type");
      }
    }
    // Stickers use three columns, every other category two
    int column = 3;
    // column stays 3 only for type 1; every other value, including one that matches no branch,
    // falls into the else block and gets 2.
    if (categoryType == 1) {
      category = DataHolder.stickerData;
    } else {
      if (categoryType == 3) {
        category = DataHolder.sloganData;
      } else if (categoryType == 5) {
        category = DataHolder.languageSloganData;
      } else if (categoryType == 4) {
        category = DataHolder.frameData;
      } else if (categoryType == 2) {
        category = DataHolder.wallpaperData;
      }
      column = 2;
    }

    ImageView bannerView = findViewById(R.id.imgCatBanner);
    parentLayout = findViewById(R.id.parentView);
    ArrayList<String> imageList = null;
    // The branch follows the runtime type of category rather than categoryType. Each branch reads
    // the element at categoryPos from its DataHolder list three times, for the banner path, the
    // image list and the name.
    if (category instanceof StickerResponse) {
      imagePath =
          ((StickerResponse.StickerCategory) DataHolder.stickerData.getNormalStickers().get(
              categoryPos)).getBanner();
      imageList =
          ((StickerResponse.StickerCategory) DataHolder.stickerData.getNormalStickers().get(
              categoryPos)).getImages();
      categoryKey =
          ((StickerResponse.StickerCategory) DataHolder.stickerData.getNormalStickers().get(
              categoryPos)).getCategoryName();
      title = categoryKey + " " + getResources().getString(R.string.txt_stickers);

      // The comparison is exact and case-sensitive, so only a sticker category named "Text" gets
      // the dark overlay background.
      if (categoryKey.equals("Text")) {
        parentLayout.setBackgroundColor(getResources().getColor(R.color.black_overlay));
      } else {
        parentLayout.setBackgroundColor(getResources().getColor(R.color.white));
      }
    } else if (category instanceof SloganResponse) {
      imagePath =
          ((SloganResponse.SloganCategory) DataHolder.sloganData.getSlogans().get(categoryPos))
              .getBanner();
      imageList =
          ((SloganResponse.SloganCategory) DataHolder.sloganData.getSlogans().get(categoryPos))
              .getImages();
      categoryKey =
          ((SloganResponse.SloganCategory) DataHolder.sloganData.getSlogans().get(categoryPos))
              .getCategoryName();
      title = categoryKey + " " + getResources().getString(R.string.txt_slogans);
    } else if (category instanceof LanguageSloganResponse) {
      imagePath =
          ((LanguageSloganResponse.LanguageSloganCategory) DataHolder.languageSloganData.getSlogans()
              .get(categoryPos)).getBanner();
      imageList =
          ((LanguageSloganResponse.LanguageSloganCategory) DataHolder.languageSloganData.getSlogans()
              .get(categoryPos)).getImages();
      categoryKey =
          ((LanguageSloganResponse.LanguageSloganCategory) DataHolder.languageSloganData.getSlogans()
              .get(categoryPos)).getCategoryName();
      title = categoryKey + " " + getResources().getString(R.string.txt_lang_slogans);
    } else if (category instanceof FrameResponse) {
      imagePath =
          ((FrameResponse.FrameCategory) DataHolder.frameData.getFrames().get(categoryPos))
              .getBanner();
      imageList =
          ((FrameResponse.FrameCategory) DataHolder.frameData.getFrames().get(categoryPos))
              .getImages();
      categoryKey =
          ((FrameResponse.FrameCategory) DataHolder.frameData.getFrames().get(categoryPos))
              .getCategoryName();
      title = categoryKey + " " + getResources().getString(R.string.txt_frames);
    } else if (category instanceof WallpaperResponse) {
      imagePath =
          ((WallpaperResponse.WallpaperCategory) DataHolder.wallpaperData.getWallpapers()
              .get(categoryPos)).getBanner();
      imageList =
          ((WallpaperResponse.WallpaperCategory) DataHolder.wallpaperData.getWallpapers()
              .get(categoryPos)).getImages();
      categoryKey =
          ((WallpaperResponse.WallpaperCategory) DataHolder.wallpaperData.getWallpapers()
              .get(categoryPos)).getCategoryName();
      title = categoryKey + " " + getResources().getString(R.string.txt_wallpapers);
    }

    useButton = findViewById(R.id.btnUse);
    // Because the key is only the category name, categories of different types that share a name
    // also share one unlock flag.
    purchased = prefs.getBoolean(categoryKey, false);
    if (purchased) {
      useButton.setText(appContext.getResources().getString(R.string.txt_use));
    } else {
      useButton.setText(appContext.getResources().getString(R.string.promo_free));
    }

    CollapsingToolbarLayout collapsingToolbarLayout =
        findViewById(R.id.collapsing_toolbar);
    collapsingToolbarLayout.setCollapsedTitleTextColor(getResources().getColor(R.color.colorAccent));
    collapsingToolbarLayout.setExpandedTitleColor(Color.TRANSPARENT);
    collapsingToolbarLayout.setTitle(title);
    RecyclerView storeRecyclerView = findViewById(R.id.storeRecyclerView);
    // The grid is vertical and not reversed, and its span count comes from the column choice
    // above.
    storeRecyclerView.setLayoutManager(new GridLayoutManager(this, column, GridLayoutManager.VERTICAL,
        false));
    // The URL is a fixed host prefix joined to the relative banner path; for example, imagePath
    // "a/b.png" is requested as the prefix followed by "a/b.png".
    ImageLoader.getInstance().displayImage("http://www.storecontent.example/" + imagePath, bannerView, imageOptions,
        new SimpleImageLoadingListener() {
        }, null);
    // When no branch matched, imageList is still null and the grid gets no adapter, so it shows
    // nothing.
    if (imageList != null) {
      storeRecyclerView.setAdapter(new StoreAdapter(this, imageList, categoryType));
    }
  }

  @Override
  public void myClickHandler(View view) {
    // Only the Use button is handled here; clicks on any other view id do nothing.
    if (view.getId() == R.id.btnUse) {
      onUseButtonPressed();
    }
  }

  private void onUseButtonPressed() {
    if (purchased) {
      openCategory();
    } else {
      showAdDialog();
    }
  }

  private void openCategory() {
    // Wallpapers open DailyWallpaperActivity with the position under "wallpaperCat". Every other
    // type goes through the inherited openGallery with both the position and the type.
    if (categoryType == 2) {
      startActivity(new Intent(context, DailyWallpaperActivity.class).putExtra("wallpaperCat",
          categoryPos));
    } else {
      openGallery(false, false, false, true, categoryPos, categoryType);
    }
  }

  private void showAdDialog() {
    // The dialog is not cancelable, so Back does not close it. It is dismissed only by the close
    // icon, a failed ad load, a missing network or a granted reward.
    adDialog = new Dialog(context, android.R.style.Theme_Light);
    adDialog.setCancelable(false);
    adDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    adDialog.setContentView(R.layout.video_ad_dialog_layout);
    if (adDialog.getWindow() != null) {
      adDialog.getWindow().setBackgroundDrawableResource(R.color.color_promo_background);
      adDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
          WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    progressBar = adDialog.findViewById(R.id.progress_bar);
    // The progress bar stays hidden until showRewardedAd starts a request.
    progressBar.setVisibility(View.GONE);

    // The container, banner, close icon, name text and free button all use this activity as their
    // listener, and onClick routes them.
    adDialog.findViewById(R.id.llAdDialog).setOnClickListener(this);
    final ImageView bannerView = adDialog.findViewById(R.id.imgCatBanner);
    bannerView.setOnClickListener(this);
    adDialog.findViewById(R.id.imgAdClose).setOnClickListener(this);
    TextView categoryTextView = adDialog.findViewById(R.id.txtCatName);
    categoryTextView.setOnClickListener(this);
    adDialog.findViewById(R.id.btnFree).setOnClickListener(this);
    categoryTextView.setText(title);
    // The banner is loaded asynchronously and set as the view's background once the load
    // completes. Failures, exceptions and OutOfMemoryError are swallowed, so the dialog is shown
    // whether or not the image arrives.
    try {
      ImageLoader.getInstance().loadImage("http://www.storecontent.example/" + imagePath, imageOptions,
          new SimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
              try {
                bannerView.setBackground(new BitmapDrawable(getResources(), bitmap));
              } catch (Exception e) {
              }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }
          });
    } catch (OutOfMemoryError | Exception ex) {
    }
    adDialog.show();
  }

  @Override
  public void onClick(View view) {
    // The close icon only dismisses the dialog. Any of the other four registered views requests
    // the rewarded video, so tapping anywhere on the dialog content starts the ad.
    switch (view.getId()) {
      case R.id.imgAdClose:
        if (adDialog != null && adDialog.isShowing()) {
          adDialog.dismiss();
        }
        break;
      case R.id.llAdDialog:
      case R.id.txtCatName:
      case R.id.btnFree:
      case R.id.imgCatBanner:
        showRewardedAd();
        break;
    }
  }

  private void showRewardedAd() {
    // Connectivity is checked before the ad request; with no network the dialog is dismissed and a
    // snackbar reports it on the activity's root layout.
    if (ConnectivityReceiver.isNetworkAvailable()) {
      // The spinner stays visible until the ad loads, closes, leaves the app or fails to load;
      // each of those callbacks hides it.
      progressBar.setVisibility(View.VISIBLE);
      AdManager.getInstance(context).showRewardedVideo(new RewardedVideoAdListener() {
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
          // This is the only path that unlocks the category. Closing the video without a reward
          // just hides the spinner and leaves the dialog open.
          unlockCategory();
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
          progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
          progressBar.setVisibility(View.GONE);
          // On a load failure the dialog is closed and a generic error snackbar is shown, so the
          // user is back on the category screen with the button unchanged.
          adDialog.dismiss();
          Snackbar.make(parentLayout, context.getString(R.string.generic_error_message), Snackbar.LENGTH_LONG).show();
        }

        @Override
        public void onRewardedVideoCompleted() {

        }
      });
    } else {
      adDialog.dismiss();
      Snackbar.make(parentLayout, context.getString(R.string.no_internet_message), Snackbar.LENGTH_LONG).show();
    }
  }

  /**
   * The order matters: purchased is set first so later Use presses skip the dialog. The flag is
   * then saved asynchronously with apply, the button is relabelled, the dialog is closed and the
   * category is opened.
   */
  private void unlockCategory() {
    purchased = true;
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean(categoryKey, true);
    editor.apply();
    useButton.setText(appContext.getResources().getString(R.string.txt_use));
    adDialog.dismiss();
    openCategory();
  }

  /**
   * Request codes 2 and 5 both ask again for read access under code 5 while it is denied, so a
   * denial leads to a fresh prompt; code 5 asks again only while the system would still show the
   * prompt, not after "don't ask again". An interrupted request (empty results) asks nothing.
   */
  @Override
  @TargetApi(Build.VERSION_CODES.M)
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    // Request codes other than 2 and 5 are ignored.
    switch (requestCode) {
      case 2:
        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
          if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
              != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 5);
          }
        }
        break;
      case 5:
        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
          if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
              != PackageManager.PERMISSION_GRANTED
              && shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            requestPermissions(
                new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 5);
          }
        }
        break;
    }
  }

  @Override
  @SuppressLint("RestrictedApi")
  public boolean onOptionsItemSelected(MenuItem item) {
    // The method returns true for every item, so all menu events are consumed here, even when only
    // home triggers an action.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    }
    return true;
  }

  @Override
  public void onBackPressed() {
    // A visible DismissableDialog found by FragmentLauncher is closed first; Back leaves the
    // activity only when no such dialog is visible.
    DismissableDialog fragment = FragmentLauncher.findFragment(this);
    if (fragment != null && fragment.isVisible()) {
      fragment.dismiss();
    } else {
      super.onBackPressed();
    }
  }

  private void setupToolbar() {
    Toolbar toolbar = findViewById(R.id.toolbar);
    // The store title set here is for the plain toolbar; the collapsing toolbar's own title is set
    // to the category title in onCreate.
    toolbar.setTitle(getResources().getString(R.string.txt_store));
    setSupportActionBar(toolbar);

    android.support.v7.app.ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      // The home icon is shown without the up arrow, since setDisplayHomeAsUpEnabled is false.
      actionBar.setDisplayShowHomeEnabled(true);
      actionBar.setDisplayHomeAsUpEnabled(false);
      getSupportActionBar().setDisplayShowTitleEnabled(true);
    }
  }

  @Override
  protected void reopenWithSelection() {
    // Starts a new instance of this activity for a result with request code 45. It passes the
    // inherited pickedImage path and isSession false, and sends no cat_pos or cat_type extras.
    Intent intent = new Intent(getApplicationContext(), DataStoreSubFactory.class);
    intent.putExtra("selectedImagePath", pickedImage.path);
    intent.putExtra("isSession", false);
    startActivityForResult(intent, 45);
  }

  /**
   * A grid adapter over relative image paths. Its item layout depends on the category type, and
   * each bound cell loads its thumbnail from the same host prefix as the banner.
   */
  private class StoreAdapter extends RecyclerView.Adapter {
    private final ArrayList<String> items;
    private final LayoutInflater inflater;
    private final DisplayImageOptions imageOptions;
    private final int categoryType;

    class ItemViewHolder extends RecyclerView.ViewHolder {
      private final ImageView thumbnail;

      ItemViewHolder(View view) {
        super(view);
        thumbnail = view.findViewById(R.id.imageView);
      }
    }

    private StoreAdapter(Context context, ArrayList<String> imgPaths, int categoryType) {
      items = imgPaths;
      inflater = LayoutInflater.from(context);
      // These options have the same placeholder, failure and caching settings as the activity's
      // own options.
      imageOptions =
          new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_loading).showImageForEmptyUri(R.drawable.no_image).showImageOnFail(R.drawable.no_image)
              .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();
      this.categoryType = categoryType;
    }

    public ItemViewHolder inflateItemView(ViewGroup parent, int viewType) {
      // Type 1 uses the sticker layout and types 3 and 5 the slogan layout. Every other value,
      // including 2 and 4, uses the wallpaper layout; viewType is ignored, so all cells share one
      // layout.
      if (categoryType == 1) {
        return new ItemViewHolder(
            inflater.inflate(R.layout.adapter_store_sub, parent, false));
      } else if (categoryType == 3 || categoryType == 5) {
        return new ItemViewHolder(
            inflater.inflate(R.layout.adapter_store_sub_slogan, parent, false));
      } else {
        return new ItemViewHolder(
            inflater.inflate(R.layout.adapter_store_sub_wallpaper, parent, false));
      }
    }

    void bindItem(ItemViewHolder holder, int position) {
      // position is used directly as the list index; RecyclerView keeps it below getItemCount.
      String imagePath = items.get(position);
      ImageLoader.getInstance().displayImage("http://www.storecontent.example/" + imagePath, holder.thumbnail, imageOptions,
          new SimpleImageLoadingListener() {

          }, null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return inflateItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindItem((ItemViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
      // items is never null here, because onCreate creates the adapter only when the image list is
      // non-null.
      return items.size();
    }
  }
}
