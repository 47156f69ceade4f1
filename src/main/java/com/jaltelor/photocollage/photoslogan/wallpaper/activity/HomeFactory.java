/*
 * Runs the app's home screen: a slider of sticker categories fetched over HTTP, a vertical list of
 * six horizontal content rows built from the shared DataHolder responses, a pulsing promoted-app
 * badge with a full-screen promo dialog, a strip of home ads and a popup menu. onCreate requests
 * storage and camera permissions, initialises OneSignal and wires the buttons. When AdPolicy
 * allows, it fetches the category JSON with Volley, parses it on an AsyncTask and hands the filled
 * list to SliderAdapter. Each onResume rebinds the rows and moves the badge to the next blink ad
 * through the shared AdManager.counter. Row taps go through StickerCategoryAdapter to one of five
 * callbacks, which record categoryType and categoryPosition and open DataStoreSubFactory; on
 * return those two fields make the matching row scroll back to the chosen category.
 */
package com.jaltelor.photocollage.photoslogan.wallpaper.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.artificialapps.photofactory.stickerfactory.R;
import com.bumptech.glide.Glide;
import com.jaltelor.photocollage.allmodules.exit.ExitAppDialog;
import com.jaltelor.photocollage.allmodules.fragmentutil.FragmentLauncher;
import com.jaltelor.photocollage.cristmassticker.Rest.StickerCategory;
import com.jaltelor.photocollage.cristmassticker.Stickerpack.Sub_store;
import com.jaltelor.photocollage.cristmassticker.makerstudio.AdController;
import com.jaltelor.photocollage.cristmassticker.makerstudio.AdPolicy;
import com.jaltelor.photocollage.cristmassticker.makerstudio.WhatsAppBasedCode.StickerPackListActivity;
import com.jaltelor.photocollage.cristmassticker.makerstudio.activity.AppSettings;
import com.jaltelor.photocollage.photoslogan.wallpaper.AppPopupMenu;
import com.jaltelor.photocollage.photoslogan.wallpaper.adsconfig.AdManager;
import com.jaltelor.photocollage.photoslogan.wallpaper.adsconfig.AppConstants;
import com.jaltelor.photocollage.photoslogan.wallpaper.listener.Callback;
import com.jaltelor.photocollage.photoslogan.wallpaper.listener.SloganCallback;
import com.jaltelor.photocollage.photoslogan.wallpaper.listener.WallpaperCallback;
import com.jaltelor.photocollage.photoslogan.wallpaper.listener.FrameCallback;
import com.jaltelor.photocollage.photoslogan.wallpaper.listener.StickerCallback;
import com.jaltelor.photocollage.photoslogan.wallpaper.listener.LangSloganCallback;
import com.jaltelor.photocollage.photoslogan.wallpaper.fonts.DismissableDialog;
import com.jaltelor.photocollage.photoslogan.wallpaper.helper.AppLauncher;
import com.jaltelor.photocollage.photoslogan.wallpaper.helper.DataHolder;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.model.AdsResponse.AdsDetails;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.model.BaseResponse;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.model.StickerResponse;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.model.FrameResponse;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.model.LanguageSloganResponse;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.model.SloganResponse;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.model.WallpaperResponse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.onesignal.OneSignal;
import com.skydoves.powermenu.OnMenuItemClickListener;
import com.skydoves.powermenu.PowerMenu;
import com.skydoves.powermenu.PowerMenuItem;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that the profile, wallpaper and rate buttons, the badge image
 * and every view of the promo dialog share the one onClick switch below.
 */
public class HomeFactory extends ToolbarBaseActivity implements View.OnClickListener {
    /**
     * Top slider of sticker categories; it has no adapter until ParseCategoriesTask finishes, so
     * before that it shows no pages.
     */
    private ViewPager viewPager;
    private PowerMenu powerMenu;
    /**
     * Created in onCategoriesParsed over the same list object as the categories field.
     */
    private SliderAdapter sliderAdapter;
    /**
     * Full-size loading and failure placeholders with memory and disk caching; used for the badge
     * and the promo dialog images, while the list adapters build their own options with smaller
     * placeholders.
     */
    private DisplayImageOptions imageOptions;
    /**
     * The dialog built by the latest showPromoDialog call; each badge tap replaces it, and onClick
     * dismisses it when the close view is tapped.
     */
    private Dialog promoDialog;
    private PagerAdapter pagerAdapter;
    /**
     * Blink ad chosen by the latest loadAd; stays null when there are no blink ads, and
     * showPromoDialog and both onClick handlers read it.
     */
    private AdsDetails currentAd;
    private RelativeLayout adLayout;
    private ImageView adImage;
    /**
     * Source of the category opened last: 1 stickers, 2 wallpapers, 3 slogans, 4 frames, 5
     * language slogans; 0 until one of the callbacks fires.
     */
    private int categoryType;
    /**
     * List index handed to the last callback; bindPager scrolls the matching row to
     * max(categoryPosition - 1, 0) so that category is in view again.
     */
    private int categoryPosition;
    /**
     * Read only by onBackPressed, where true sends back to a fresh home screen instead of leaving.
     */
    boolean fromSession = false;
    /**
     * The app's private preferences; bindCategory reads a boolean from it keyed by the category
     * title to choose the button label.
     */
    private SharedPreferences prefs;

    TextView profileButton;
    TextView wallpaperButton;
    TextView rateButton;
    TextView stickerStoreButton;
    TextView trendingButton;
    TextView personalButton;
    /**
     * Bound to viewPager only after the slider gets its adapter in onCategoriesParsed.
     */
    WormDotsIndicator dotsIndicator;
    /**
     * Created in onCreate before the fetch; it gates both the category fetch and the sticker store
     * button.
     */
    AdPolicy adPolicy;

    /**
     * Built in onCreate with this activity; onBackPressed shows it only when it has suggested
     * apps.
     */
    @SuppressLint("StaticFieldLeak")
    ExitAppDialog exitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runtime permission requests exist only from API 23, so older devices skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code passed to requestPermissions; onRequestPermissionsResult does nothing
            // with it beyond calling super, so the screen carries on whatever the user answers.
            int PERMISSION_ALL = 2;
            String[] PERMISSIONS = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.SET_WALLPAPER,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.SET_WALLPAPER_HINTS,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.CAMERA
            };
            // Only write storage is checked: if it is granted, no request is made, even when
            // others in the list, such as CAMERA, are not.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
            }
        }

        // Notifications that arrive while the app is open are shown as system notifications, and
        // the device is unsubscribed when the user turns notifications off.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();

        profileButton = findViewById(R.id.profile_btn);
        wallpaperButton = findViewById(R.id.wallpaper_btn);
        rateButton = findViewById(R.id.whatsapp_btn);
        stickerStoreButton = findViewById(R.id.sticker_store);
        // The sticker store shows an interstitial first; where it goes is decided only in
        // onFinished, since onError and onLoaded are empty.
        stickerStoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AdController().showInterstitial(HomeFactory.this, new AdController.AdCallback() {
                    @Override
                    public void onFinished() {
                        // adPolicy is asked again at tap time rather than reusing the onCreate
                        // answer; when it refuses, the network alert is shown and nothing opens.
                        if (adPolicy.isAllowed()) {
                            Intent intent = new Intent(HomeFactory.this, StickerPackListActivity.class);
                            // AppSettings fields are static and shared, so they are set just
                            // before each launch; the three entry points differ only here:
                            // "sticker" and "close" for the store, "store" and "close" for
                            // trending, "sdcard" and "open" for personal.
                            AppSettings.title = "sticker";
                            AppSettings.closeLabel = "close";
                            AppSettings.lastPath = "gn";
                            startActivity(intent);
                        } else {
                            showNetworkError();
                        }
                    }
                    @Override
                    public void onError(int code) {
                    }
                    @Override
                    public void onLoaded() {
                    }
                });
            }
        });
        trendingButton = findViewById(R.id.trending);
        // Trending and personal pass through the same interstitial but open their screen without
        // the adPolicy check.
        trendingButton.setOnClickListener(view -> openTrending(view));
        personalButton = findViewById(R.id.personal);
        personalButton.setOnClickListener(view -> openPersonal(view));
        profileButton.setOnClickListener(this);
        wallpaperButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);

        viewPager = findViewById(R.id.hollyViewPager);
        dotsIndicator = findViewById(R.id.indicator);

        // Options for the badge and promo images: placeholders while loading, for an empty URI and
        // on failure, cached in memory and on disk, EXIF orientation applied, decoded as
        // ARGB_8888.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_loading_full)
                .showImageForEmptyUri(R.drawable.no_image_full)
                .showImageOnFail(R.drawable.no_image_full)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

        prefs = getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);

        exitDialog = new ExitAppDialog(this);

        // Two animations are chained below so the ad layout keeps zooming in and out.
        Animation zoomOutAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_out_img_animation);
        Animation zoomInAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_in_img_animation);

        adLayout = findViewById(R.id.llAdView);
        adImage = findViewById(R.id.imgAd);
        adImage.setOnClickListener(this);

        // Starts the first zoom in; the listeners set next make each animation start the other
        // when it ends, so the badge pulses for as long as the activity runs.
        adLayout.startAnimation(zoomInAnimation);

        zoomInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                adLayout.startAnimation(zoomOutAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        zoomOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                adLayout.startAnimation(zoomInAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        adPolicy = new AdPolicy(this);
        // One Volley queue per activity instance; fetchCategories adds its single request to it.
        requestQueue = Volley.newRequestQueue(this);
        // Created empty here and filled on a worker thread by ParseCategoriesTask; the same list
        // object is later given to SliderAdapter.
        categories = new ArrayList<>();
        // The catch keeps a failure while building or queueing the request from stopping onCreate.
        try {
            // Categories are fetched only when adPolicy.isAllowed() returns true. If it does
            // not, the slider stays without an adapter and shows nothing.
            if (adPolicy.isAllowed()) {
                fetchCategories();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every callback is empty, so page changes trigger nothing in this class.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Menu taps go to menuListener; onHamburger opens and closes the menu.
        powerMenu = AppPopupMenu.createMenu(this, this, menuListener);

        RecyclerView resourcesRecyclerView = findViewById(R.id.resourcesRecyclerView);
        resourcesRecyclerView.setNestedScrollingEnabled(false);
        resourcesRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        // Six rows always: bindPager maps each position to one data source and hides a row whose
        // source is missing or empty, so the count never changes.
        pagerAdapter = new PagerAdapter(activity, 6);
        resourcesRecyclerView.setAdapter(pagerAdapter);

        RecyclerView adsRecyclerView = findViewById(R.id.adsRecyclerView);
        adsRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // The ads strip gets an adapter only when home ads exist; AdsAdapter.getItemCount reads
        // DataHolder.adsData without a null check and relies on this.
        if (DataHolder.adsData != null && DataHolder.adsData.getHomeAdsDetails() != null &&
                DataHolder.adsData.getHomeAdsDetails().size() != 0) {
            adsRecyclerView.setAdapter(new AdsAdapter(activity));
        } else {
            // Without home ads the strip is hidden and has no adapter.
            adsRecyclerView.setVisibility(View.GONE);
        }

    }

    /**
     * The view argument is unused; after the interstitial this opens StickerPackListActivity with
     * title "store".
     */
    private void openTrending(View view) {
        new AdController().showInterstitial(this, new AdController.AdCallback() {
            @Override
            public void onFinished() {
                AppSettings.lastPath = "gn";
                AppSettings.title = "store";
                AppSettings.closeLabel = "close";
                startActivity(new Intent(HomeFactory.this, StickerPackListActivity.class));
            }
            @Override
            public void onError(int code) {
            }
            @Override
            public void onLoaded() {
            }
        });
    }

    /**
     * title is assigned twice and ends as "sdcard"; closeLabel is "open", unlike the other two
     * entry points.
     */
    private void openPersonal(View view) {
        new AdController().showInterstitial(this, new AdController.AdCallback() {
            @Override
            public void onFinished() {
                AppSettings.title = "";
                AppSettings.closeLabel = "open";
                AppSettings.lastPath = "gn";
                AppSettings.title = "sdcard";
                startActivity(new Intent(HomeFactory.this, StickerPackListActivity.class));
            }
            @Override
            public void onError(int code) {
            }
            @Override
            public void onLoaded() {
            }
        });
    }

    /**
     * Picks the next blink ad in turn and loads its icon onto the badge; it runs on every
     * onResume, so each return to this screen shows the next ad.
     */
    private void loadAd() {
        if (DataHolder.adsData != null && DataHolder.adsData.getBlinkAdsDetails() != null
                && DataHolder.adsData.getBlinkAdsDetails().size() != 0) {
            // The shared counter is read before it moves, so it must be below the list size here;
            // the wrap below keeps that true while the list length stays the same.
            currentAd = DataHolder.adsData.getBlinkAdsDetails().get(AdManager.counter);
            AdManager.counter++;
            // Wrap example with 3 blink ads: counter 2 picks index 2, becomes 3, equals the size
            // and resets to 0, giving the order 0, 1, 2, 0, 1.
            if (AdManager.counter == DataHolder.adsData.getBlinkAdsDetails().size()) {
                AdManager.counter = 0;
            }
            // The ad layout is hidden when there is no ad data or no blink ad, when the chosen ad is
            // null, or when the icon fails to load or to attach. A non-null ad with an empty icon
            // leaves the layout as it was.
            if (currentAd != null) {
                // The icon path must not be null, as isEmpty is called on it directly.
                if (!currentAd.getAppIcon().isEmpty()) {
                    // The icon value is a path relative to a fixed host; the same scheme is used
                    // by the promo dialog and both list adapters.
                    String adUrl = "http://www.ads-host.example/" + currentAd.getAppIcon();
                    try {
                        // loadImage is asynchronous; the bitmap arrives later in onLoadingComplete
                        // and is not stored anywhere else.
                        ImageLoader.getInstance().loadImage(adUrl, imageOptions, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                try {
                                    // The bitmap becomes the background of adImage rather than its
                                    // image content.
                                    adImage.setBackground(new BitmapDrawable(getResources(), loadedImage));
                                } catch (Exception ignore) {
                                    adLayout.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                adLayout.setVisibility(View.GONE);
                            }
                        });
                    } catch (OutOfMemoryError | Exception ignore) {
                        // Catches an OutOfMemoryError or exception thrown while starting the load;
                        // any failure hides the badge.
                        adLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                adLayout.setVisibility(View.GONE);
            }
        } else {
            adLayout.setVisibility(View.GONE);
        }
    }

    /**
     * No result handling: a denied permission is not reported and nothing is retried.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.beauty_gallery_fragment_container;
    }

    /**
     * The menu drops down anchored to the view passed in; a second call while it is showing closes
     * it.
     */
    public void onHamburger(View view) {
        if (powerMenu.isShowing()) {
            powerMenu.dismiss();
        } else {
            powerMenu.showAsDropDown(view);
        }
    }

    /**
     * Required by the base class; this screen does nothing with it.
     */
    @Override
    public void myClickHandler(View view) {
    }

    /**
     * Runs after onCreate too, so the first ad is chosen here rather than in onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Rebinding all six rows picks up any change in DataHolder and the latest categoryType and
        // categoryPosition, which scrolls the row of the category just visited.
        pagerAdapter.notifyDataSetChanged();
        loadAd();
    }

    /**
     * Handles the buttons wired in onCreate, the badge image and every view of the promo dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The six promo dialog views all open the store listing of currentAd; with no ad or no
            // package the tap does nothing.
            case R.id.llDialog:
            case R.id.imgAppBanner:
            case R.id.imgAppIcon:
            case R.id.txtAppName:
            case R.id.txtDescription:
            case R.id.btnInstall: {
                if (currentAd != null && currentAd.getAppPackage() != null) {
                    AppLauncher.openStore(activity, currentAd.getAppPackage());
                }
                break;
            }
            case R.id.profile_btn: {
                // The profile button calls the base class openGallery with all four flags false
                // and both numbers zero.
                openGallery(false, false, false, false, 0, 0);
                break;
            }
            case R.id.imgAd: {
                // The badge opens a freshly built promo dialog for currentAd.
                showPromoDialog();
                break;
            }
            case R.id.imgClose: {
                // The close view is the only way to dismiss the promo dialog, since it is built
                // non-cancelable; the check covers a dialog never built or already closed.
                if (promoDialog != null && promoDialog.isShowing()) {
                    promoDialog.dismiss();
                }
                break;
            }
            case R.id.wallpaper_btn:
                startActivity(new Intent(this, WallpaperCategoryActivity.class));
                break;
            // The button with id whatsapp_btn opens this app's own store listing, built from the
            // package name.
            case R.id.whatsapp_btn:
                final String appPackageName = getPackageName(); // package name of the app
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                break;
        }
    }

    @Override
    protected int getToolbarId() {
        return R.id.my_awesome_toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    /**
     * Asks the toolbar base class to show the back button on this screen.
     */
    @Override
    protected boolean shouldShowBackButton() {
        return true;
    }

    /**
     * Filled by ParseCategoriesTask with categories whose status is not "0"; SliderAdapter shares
     * this same list.
     */
    ArrayList<StickerCategory> categories;
    JsonObjectRequest categoryRequest;
    RequestQueue requestQueue;
    /**
     * The last response received, read by parseCategories.
     */
    JSONObject categoryData;
    /**
     * The non-empty category_data array handed to ParseCategoriesTask.
     */
    JSONArray categoryArray;

    /**
     * Sends one GET for the category JSON; a reply is stored in categoryData and goes to
     * parseCategories, while an error is dropped, leaving the slider empty.
     */
    private void fetchCategories() {
        Uri.Builder builtUri = Uri.parse("http://stickers.example/app/dailydpsticker/category_data.php").buildUpon();
        // create a request for categories
        categoryRequest = new JsonObjectRequest(Request.Method.GET, builtUri.toString(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The catch stops a failure in parsing from escaping the Volley callback.
                try {
                    categoryData = response;
                    parseCategories();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // no error type is reported to the user
                if (error instanceof NoConnectionError) {
                } else if (error instanceof TimeoutError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ParseError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof NetworkError) {
                }
            }
        });

        // With Volley's DefaultRetryPolicy the retry timeout grows by timeout times multiplier, so
        // the first try waits up to 30000 ms and the single retry up to 60000 ms, about 90 seconds
        // before the error listener runs.
        int socketTimeout = 30000; // 30 seconds
        int maxRetries = 1;
        float backoffMultiplier = 1.0f;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, maxRetries, backoffMultiplier);
        categoryRequest.setRetryPolicy(policy);
        // The tag identifies this request to RequestQueue.cancelAll.
        categoryRequest.setTag("MY_TAG");
        // add request to the queue
        requestQueue.add(categoryRequest);
    }

    /**
     * Requires categoryData from onResponse; an empty array starts no task and leaves the slider
     * without pages, and a missing key throws JSONException, which the catch swallows.
     */
    public void parseCategories() {
        try {
            if (categoryData.getJSONArray("category_data").length() > 0) {
                categoryArray = categoryData.getJSONArray("category_data");
                // The array goes in through the constructor and execute gets no parameters, so
                // doInBackground ignores its params.
                new HomeFactory.ParseCategoriesTask(categoryArray).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a one-button alert with a fixed network warning. It is used when the sticker store is
     * tapped but adPolicy.isAllowed() returns false at that moment.
     */
    public void showNetworkError() {
        // Fixed text and one confirm button that cancels the alert; no retry is offered.
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("Network / Internet Problem !").setContentText("Themes might not work properly!")
                .setConfirmText("Continue!").showCancelButton(false).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog dialog) {
                dialog.cancel();
            }
        }).show();
    }

    /**
     * Raw AsyncTask: parseCategoryList runs on a worker thread through doInBackground, then
     * onPostExecute runs onCategoriesParsed on the main thread.
     */
    public class ParseCategoriesTask extends AsyncTask {

        JSONArray jsonCategories;

        public ParseCategoriesTask(JSONArray jsonCategories) {
            this.jsonCategories = jsonCategories;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The params array is passed along but parseCategoryList never reads it.
            return parseCategoryList(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // The result is always null, and casting null to String does not throw.
            onCategoriesParsed((String) result);
        }

        protected String parseCategoryList(Object... params) {
            try {
                // An exception on any item, such as a missing key, stops the loop there;
                // categories added before it stay in the list.
                for (int i = 0; i < jsonCategories.length(); i++) {
                    JSONObject jo = jsonCategories.getJSONObject(i);
                    StickerCategory stickerCategory = new StickerCategory();
                    stickerCategory.setCatId(jo.getString("cat_id"));
                    stickerCategory.setCatName(jo.getString("cat_name"));
                    stickerCategory.setFolder(jo.getString("folder"));
                    stickerCategory.setPreview(jo.getString("preview"));
                    stickerCategory.setPromo(jo.getString("promo"));
                    stickerCategory.setStatus(jo.getString("status"));
                    // Only the exact status "0" is skipped, so any other value is kept; statuses
                    // "1", "0", "2" keep the first and third items.
                    if (!stickerCategory.getStatus().equals("0")) {
                        // Adds to the activity's list from the worker thread; no adapter reads it
                        // until onCategoriesParsed attaches one afterwards.
                        categories.add(stickerCategory);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void onCategoriesParsed(String result) {
            super.onPostExecute(result);
            // A new adapter over the filled list, then the indicator is bound so its dots follow
            // the page count of that adapter.
            sliderAdapter = new SliderAdapter(categories, HomeFactory.this, HomeFactory.this);
            viewPager.setAdapter(sliderAdapter);
            dotsIndicator.setViewPager(viewPager);
        }
    }

    /**
     * One slider page per category: the preview image and the name, with a tap on the image
     * opening that category's Sub_store.
     */
    public class SliderAdapter extends android.support.v4.view.PagerAdapter {
        LayoutInflater inflater;
        ImageView image;
        TextView title;
        LinearLayout scrollLayout;
        private Context context;
        private Activity activity;
        public ArrayList<StickerCategory> categories;

        public SliderAdapter(ArrayList<StickerCategory> categories, Context context, Activity activity) {
            this.categories = categories;
            this.context = context;
            this.activity = activity;
        }

        @Override
        public int getCount() {
            // The count is the size of the shared list, which is fully filled before this adapter
            // is created.
            return categories.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's root view is also its key object, so identity comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without attaching, then added to the container by hand below; the root is
            // both the page view and its key.
            View view = inflater.inflate(R.layout.slider_image_item, container, false);
            try {
                // These fields are overwritten on every page creation, so they only hold the views
                // of the latest page.
                scrollLayout = view.findViewById(R.id.scrollView);
                image = view.findViewById(R.id.sliderImage);
                title = view.findViewById(R.id.packname);

                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is fixed when the page is created, so the tap always opens the
                        // category shown on that page.
                        openSubStore(position, v);
                    }
                });

                title.setText(categories.get(position).getCatName());
                // The preview path is joined to a fixed host and loaded by Glide asynchronously
                // into the page image.
                Glide.with(context).load("http://stickers.example/app/dailydpsticker/" + categories.get(position).getPreview()).into(image);
                ((ViewPager) container).addView(view);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }

        private void openSubStore(int position, View v) {
            Intent intent = new Intent(HomeFactory.this, Sub_store.class);
            // The category id string travels under the extra "puzzle".
            intent.putExtra("puzzle", categories.get(position).getCatId());
            startActivity(intent);
        }


        /**
         * The cast needs the slider_image_item root to be a LinearLayout, or it throws
         * ClassCastException.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((LinearLayout) object);
        }
    }

    /**
     * Six vertical rows, each holding a horizontal list of category cards; bindPager decides which
     * data each row shows.
     */
    private class PagerAdapter extends RecyclerView.Adapter {

        private final int count;
        private final LayoutInflater inflater;

        @Override
        public PagerAdapter.PagerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createPagerHolder(parent, viewType);
        }

        PagerAdapter(Context context, int count) {
            this.count = count;
            this.inflater = LayoutInflater.from(context);
        }

        public PagerViewHolder createPagerHolder(ViewGroup parent, int type) {
            // Every row inflates adapter_home_sticker_pager; the holder gives its inner list a
            // horizontal layout.
            return new PagerViewHolder(inflater.inflate(R.layout.adapter_home_sticker_pager, parent, false));
        }

        /**
         * Position map: 0 summary and 3 slogans (both need slogans), 1 stickers, 2 wallpapers, 4
         * frames, 5 language slogans; any other position, or a source that is null or empty, hides
         * the row.
         */
        void bindPager(PagerViewHolder holder, int position) {
            int selectedCategory;
            BaseResponse itemList;
            Callback listener;
            // Row 0 uses the slogan data too, but StickerCategoryAdapter treats pagerPosition 0 as
            // the summary row; it is still shown only when slogans are non-empty.
            if (position == 0 || position == 3) {
                if (DataHolder.sloganData != null && DataHolder.sloganData.getSlogans() != null && DataHolder.sloganData.getSlogans()
                        .size() != 0) {
                    itemList = DataHolder.sloganData;
                    listener = sloganListener;
                    // selectedCategory only serves as a flag: it is not -1 only when the last
                    // opened source matches this row, so just that row scrolls.
                    selectedCategory = categoryType == 3 ? categoryPosition : -1;
                } else {
                    itemList = null;
                    listener = null;
                    selectedCategory = -1;
                }
            } else if (position == 1) {
                if (DataHolder.stickerData != null && DataHolder.stickerData.getNormalStickers() != null && DataHolder.stickerData.getNormalStickers()
                        .size() != 0) {
                    itemList = DataHolder.stickerData;
                    listener = stickerListener;
                    selectedCategory = categoryType == 1 ? categoryPosition : -1;
                } else {
                    itemList = null;
                    listener = null;
                    selectedCategory = -1;
                }
            } else if (position == 2) {
                if (DataHolder.wallpaperData != null && DataHolder.wallpaperData.getWallpapers() != null && DataHolder.wallpaperData.getWallpapers()
                        .size() != 0) {
                    itemList = DataHolder.wallpaperData;
                    listener = wallpaperListener;
                    selectedCategory = categoryType == 2 ? categoryPosition : -1;
                } else {
                    itemList = null;
                    listener = null;
                    selectedCategory = -1;
                }
            } else if (position == 4) {
                if (DataHolder.frameData != null && DataHolder.frameData.getFrames() != null && DataHolder.frameData.getFrames().size() != 0) {
                    itemList = DataHolder.frameData;
                    listener = frameListener;
                    selectedCategory = categoryType == 4 ? categoryPosition : -1;
                } else {
                    itemList = null;
                    listener = null;
                    selectedCategory = -1;
                }
            } else if (position == 5) {
                if (DataHolder.languageSloganData != null && DataHolder.languageSloganData.getSlogans() != null && DataHolder.languageSloganData
                        .getSlogans()
                        .size() != 0) {
                    itemList = DataHolder.languageSloganData;
                    listener = languageSloganListener;
                    selectedCategory = categoryType == 5 ? categoryPosition : -1;
                } else {
                    itemList = null;
                    listener = null;
                    selectedCategory = -1;
                }
            } else {
                itemList = null;
                listener = null;
                selectedCategory = -1;
            }
            if (itemList != null) {
                // A new inner adapter on every bind, so the rebuild from onResume also reads the
                // purchase flags in preferences again.
                StickerCategoryAdapter adapter = new StickerCategoryAdapter(context, itemList, listener, position);
                holder.recyclerView.setAdapter(adapter);
                if (selectedCategory != -1) {
                    // Inner rows are shifted by one list index, so categoryPosition 4 scrolls to
                    // adapter position 3, the card showing index 4; categoryPosition 0 gives
                    // max(-1, 0) = 0.
                    holder.recyclerView.smoothScrollToPosition(Math.max(HomeFactory.this.categoryPosition - 1, 0));
                }
                holder.recyclerView.setVisibility(View.VISIBLE);
            } else {
                holder.recyclerView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindPager((PagerViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // Always six; empty rows are hidden rather than left out.
            return count;
        }

        class PagerViewHolder extends RecyclerView.ViewHolder {

            final RecyclerView recyclerView;

            PagerViewHolder(View itemView) {
                super(itemView);
                // Every row's inner list scrolls horizontally.
                recyclerView = itemView.findViewById(R.id.fragmentHomeStickerRecyclerView);
                recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            }
        }
    }

    /**
     * Two modes by pagerPosition: row 0 shows the first category of each present source, other
     * rows show one source's categories from index 1 on, because index 0 appears in the summary
     * row.
     */
    private class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.CategoryViewHolder> implements View.OnClickListener {

        /**
         * Smaller placeholders than the activity options, for the card banners.
         */
        private final DisplayImageOptions imageOptions;
        private final LayoutInflater inflater;
        private final BaseResponse data;
        private final Callback listener;
        private final int pagerPosition;
        /**
         * Scratch values for the latest bind; title is also the preferences key for the purchase
         * flag.
         */
        private boolean purchased;
        private String title;

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCategoryHolder(parent, viewType);
        }

        StickerCategoryAdapter(Context context, BaseResponse data, Callback listener, int pagerPosition) {
            this.inflater = LayoutInflater.from(context);
            this.imageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.img_loading)
                    .showImageForEmptyUri(R.drawable.no_image)
                    .showImageOnFail(R.drawable.no_image)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .build();
            this.data = data;
            this.listener = listener;
            this.pagerPosition = pagerPosition;
        }

        public StickerCategoryAdapter.CategoryViewHolder createCategoryHolder(ViewGroup parent, int type) {
            return new StickerCategoryAdapter.CategoryViewHolder(inflater.inflate(R.layout.adapter_home_sticker_recyclerview, parent, false));
        }

        /**
         * Works out icon, image count, type label and name for one card, then sets the texts, the
         * purchase label and the click listeners; any exception leaves the card half bound.
         */
        void bindCategory(StickerCategoryAdapter.CategoryViewHolder holder, int position) {
            try {
                String icon = "";
                String size = "";
                String type = "";
                // Pager row 0 is the summary row. Each position shows the first category of a
                // source, in this order: slogans, wallpapers, stickers, frames, language slogans.
                // A source that is missing or empty has no position, as getItemCount counts it.
                if (pagerPosition == 0) {
                    // position is reused to hold the source index from summarySource: 0 slogans, 1
                    // wallpapers, 2 stickers, 3 frames, 4 language slogans.
                    position = summarySource(position);
                    if (position == 0) {
                        if (DataHolder.sloganData != null && DataHolder.sloganData.getSlogans() != null && DataHolder.sloganData.getSlogans()
                                .size() != 0) {
                            icon = DataHolder.sloganData.getSlogans().get(0).getIconLarge();
                            // The count text is the image count plus a space, for example 12
                            // images give "12 ".
                            size = DataHolder.sloganData.getSlogans().get(0).getImages().size() + " ";
                            type = HomeFactory.this.context.getResources().getString(R.string.txt_slogans);
                            title = DataHolder.sloganData.getSlogans().get(0).getCategoryName();
                        }
                    } else if (position == 1) {
                        if (DataHolder.wallpaperData != null && DataHolder.wallpaperData.getWallpapers() != null && DataHolder.wallpaperData
                                .getWallpapers()
                                .size() != 0) {
                            // Wallpapers take getIcon, while the other sources take getIconLarge.
                            icon = DataHolder.wallpaperData.getWallpapers().get(0).getIcon();
                            size = DataHolder.wallpaperData.getWallpapers().get(0).getImages().size() + " ";
                            type = HomeFactory.this.context.getResources().getString(R.string.txt_wallpapers);
                            title = DataHolder.wallpaperData.getWallpapers().get(0).getCategoryName();
                        }
                    } else if (position == 2) {
                        if (DataHolder.stickerData != null && DataHolder.stickerData.getNormalStickers() != null && DataHolder.stickerData
                                .getNormalStickers()
                                .size() != 0) {
                            icon = DataHolder.stickerData.getNormalStickers().get(0).getIconLarge();
                            size = DataHolder.stickerData.getNormalStickers().get(0).getImages().size() + " ";
                            type = HomeFactory.this.context.getResources().getString(R.string.txt_stickers);
                            title = DataHolder.stickerData.getNormalStickers().get(0).getCategoryName();
                        }
                    } else if (position == 3) {
                        if (DataHolder.frameData != null && DataHolder.frameData.getFrames() != null && DataHolder.frameData.getFrames().size() != 0) {
                            icon = DataHolder.frameData.getFrames().get(0).getIconLarge();
                            size = DataHolder.frameData.getFrames().get(0).getImages().size() + " ";
                            type = HomeFactory.this.context.getResources().getString(R.string.txt_frames);
                            title = DataHolder.frameData.getFrames().get(0).getCategoryName();
                        }
                    } else if (position == 4) {
                        if (DataHolder.languageSloganData != null && DataHolder.languageSloganData.getSlogans() != null && DataHolder
                                .languageSloganData
                                .getSlogans()
                                .size() != 0) {
                            icon = DataHolder.languageSloganData.getSlogans().get(0).getIconLarge();
                            size = DataHolder.languageSloganData.getSlogans().get(0).getImages().size() + " ";
                            type = HomeFactory.this.context.getResources().getString(R.string.txt_lang_slogans);
                            title = DataHolder.languageSloganData.getSlogans().get(0).getCategoryName();
                        }
                    }
                } else {
                    // Converts the card position to a list index: with 4 slogans the row has 3
                    // cards, positions 0, 1, 2 showing indexes 1, 2, 3.
                    int listIndex = position + 1;
                    if (data instanceof SloganResponse) {
                        icon = ((SloganResponse) data).getSlogans().get(listIndex).getIconLarge();
                        size = ((SloganResponse) data).getSlogans().get(listIndex)
                                .getImages()
                                .size() + " ";
                        type = HomeFactory.this.context.getResources().getString(R.string.txt_slogans);
                        title = ((SloganResponse) data).getSlogans().get(listIndex).getCategoryName();
                    } else if (data instanceof StickerResponse) {
                        icon = ((StickerResponse) data).getNormalStickers().get(listIndex).getIconLarge();
                        size = ((StickerResponse) data).getNormalStickers().get(listIndex)
                                .getImages()
                                .size() + " ";
                        type = HomeFactory.this.context.getResources().getString(R.string.txt_stickers);
                        title = ((StickerResponse) data).getNormalStickers().get(listIndex)
                                .getCategoryName();
                    } else if (data instanceof WallpaperResponse) {
                        icon = ((WallpaperResponse) data).getWallpapers().get(listIndex).getIcon();
                        size = ((WallpaperResponse) data).getWallpapers().get(listIndex)
                                .getImages()
                                .size() + " ";
                        type = HomeFactory.this.context.getResources().getString(R.string.txt_wallpapers);
                        title = ((WallpaperResponse) data).getWallpapers().get(listIndex).getCategoryName();
                    } else if (data instanceof FrameResponse) {
                        icon = ((FrameResponse) data).getFrames().get(listIndex).getIconLarge();
                        size = ((FrameResponse) data).getFrames().get(listIndex).getImages().size() + " ";
                        type = HomeFactory.this.context.getResources().getString(R.string.txt_frames);
                        title = ((FrameResponse) data).getFrames().get(listIndex).getCategoryName();
                    } else if (data instanceof LanguageSloganResponse) {
                        icon = ((LanguageSloganResponse) data).getSlogans().get(listIndex).getIconLarge();
                        size = ((LanguageSloganResponse) data).getSlogans().get(listIndex)
                                .getImages()
                                .size() + " ";
                        type = HomeFactory.this.context.getResources().getString(R.string.txt_lang_slogans);
                        title = ((LanguageSloganResponse) data).getSlogans().get(listIndex)
                                .getCategoryName();
                    }
                }
                // An empty icon skips the image request and shows the empty-image placeholder, so
                // a recycled view drops its old image. The size, type and name texts are still
                // set below.
                if (!icon.equals("")) {
                    // The icon path is joined to the fixed host; the listener passed is empty and
                    // the progress listener null.
                    ImageLoader.getInstance().displayImage("http://www.ads-host.example/" + icon, holder.image, imageOptions,
                            new SimpleImageLoadingListener() {
                    }, null);
                } else {
                    ImageLoader.getInstance().displayImage("", holder.image, imageOptions);
                }
                holder.size.setText(size);
                holder.type.setText(type);
                holder.name.setText(title);
                // Flag keyed by the category name with default false, so categories with the same
                // name share one flag.
                purchased = prefs.getBoolean(title, false);
                // The label is R.string.txt_use for a set flag and R.string.promo_free otherwise.
                if (purchased) {
                    holder.useButton.setText(HomeFactory.this.context.getResources().getString(R.string.txt_use));
                } else {
                    holder.useButton.setText(HomeFactory.this.context.getResources().getString(R.string.promo_free));
                }
                // Both listeners read the holder's adapter position at tap time rather than the
                // bound position.
                holder.useButton.setOnClickListener((view) -> onUseClick(holder, view));
                holder.itemView.setOnClickListener((view) -> onItemClick(holder, view));
            } catch (Exception ignore) {
            }
        }

        /**
         * Summary cards go to the listener of their source; other rows pass adapterPosition + 1,
         * which is the list index of the card.
         */
        private void onUseClick(StickerCategoryAdapter.CategoryViewHolder holder, View v) {
            if (pagerPosition == 0) {
                int source = summarySource(holder.getAdapterPosition());
                if (source == 0) {
                    // The index passed on summary cards does not matter: notifyListener replaces
                    // it with 0, so a summary tap opens list index 0 of its source.
                    dispatchClick(3, sloganListener);
                } else if (source == 1) {
                    dispatchClick(2, wallpaperListener);
                } else if (source == 2) {
                    dispatchClick(1, stickerListener);
                } else if (source == 3) {
                    dispatchClick(4, frameListener);
                } else if (source == 4) {
                    // Language slogans pass 3 like slogans, but go to languageSloganListener,
                    // which records type 5.
                    dispatchClick(3, languageSloganListener);
                }
            } else {
                // Example: the third card of the stickers row has adapter position 2 and
                // dispatches list index 3.
                dispatchClick(holder.getAdapterPosition() + 1, listener);
            }
        }

        /**
         * The whole card acts like its button, with the same source mapping and index rule as
         * onUseClick.
         */
        private void onItemClick(StickerCategoryAdapter.CategoryViewHolder holder, View v) {
            if (pagerPosition == 0) {
                int source = summarySource(holder.getAdapterPosition());
                if (source == 0) {
                    dispatchClick(3, sloganListener);
                } else if (source == 1) {
                    dispatchClick(2, wallpaperListener);
                } else if (source == 2) {
                    dispatchClick(1, stickerListener);
                } else if (source == 3) {
                    dispatchClick(4, frameListener);
                } else if (source == 4) {
                    dispatchClick(3, languageSloganListener);
                }
            } else {
                dispatchClick(holder.getAdapterPosition() + 1, listener);
            }
        }

        /**
         * The source of a summary row position: 0 slogans, 1 wallpapers, 2 stickers, 3 frames, 4
         * language slogans, skipping the sources that are missing or empty; -1 past the last one.
         */
        private int summarySource(int position) {
            // Same order as bindCategory and getItemCount, so a position means the same source in
            // all three.
            ArrayList<?>[] sources = {
                    DataHolder.sloganData == null ? null : DataHolder.sloganData.getSlogans(),
                    DataHolder.wallpaperData == null ? null : DataHolder.wallpaperData.getWallpapers(),
                    DataHolder.stickerData == null ? null : DataHolder.stickerData.getNormalStickers(),
                    DataHolder.frameData == null ? null : DataHolder.frameData.getFrames(),
                    DataHolder.languageSloganData == null ? null : DataHolder.languageSloganData.getSlogans()};
            for (int source = 0; source < sources.length; source++) {
                // Because of short-circuit evaluation, position is decremented only on present
                // sources. With slogans empty, wallpapers 5, stickers 0, frames 2 and language
                // slogans null, position 1 passes wallpapers (1 to 0) and stops at frames,
                // returning 3; position 2 returns -1.
                if (sources[source] != null && sources[source].size() != 0 && position-- == 0) {
                    return source;
                }
            }
            return -1;
        }

        @Override
        public void onBindViewHolder(StickerCategoryAdapter.CategoryViewHolder holder, int position) {
            bindCategory(holder, position);
        }

        /**
         * The summary row counts the present sources, 0 to 5; other rows count the list size minus
         * one, so a source with one category gives an empty row and that category can appear only
         * in the summary row.
         */
        @Override
        public int getItemCount() {
            int size = 0;
            if (pagerPosition == 0) {
                if (DataHolder.sloganData != null && DataHolder.sloganData.getSlogans() != null && DataHolder.sloganData.getSlogans()
                        .size() != 0) {
                    size++;
                }
                if (DataHolder.wallpaperData != null && DataHolder.wallpaperData.getWallpapers() != null && DataHolder.wallpaperData
                        .getWallpapers()
                        .size() != 0) {
                    size++;
                }
                if (DataHolder.stickerData != null && DataHolder.stickerData.getNormalStickers() != null && DataHolder.stickerData.getNormalStickers()
                        .size() != 0) {
                    size++;
                }
                if (DataHolder.frameData != null && DataHolder.frameData.getFrames() != null && DataHolder.frameData.getFrames().size() != 0) {
                    size++;
                }
                if (DataHolder.languageSloganData != null && DataHolder.languageSloganData.getSlogans() != null && DataHolder.languageSloganData
                        .getSlogans()
                        .size() != 0) {
                    size++;
                }
            } else {
                if (data instanceof SloganResponse) {
                    size = ((SloganResponse) data).getSlogans().size() - 1;
                } else if (data instanceof StickerResponse) {
                    size = ((StickerResponse) data).getNormalStickers().size() - 1;
                } else if (data instanceof WallpaperResponse) {
                    size = ((WallpaperResponse) data).getWallpapers().size() - 1;
                } else if (data instanceof FrameResponse) {
                    size = ((FrameResponse) data).getFrames().size() - 1;
                } else if (data instanceof LanguageSloganResponse) {
                    size = ((LanguageSloganResponse) data).getSlogans().size() - 1;
                }
            }
            return size;
        }

        /**
         * Uses the same promo ids as the activity's onClick and acts on the activity's currentAd
         * and promoDialog.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.llDialog:
                case R.id.imgAppBanner:
                case R.id.imgAppIcon:
                case R.id.txtAppName:
                case R.id.txtDescription:
                case R.id.btnInstall: {
                    if (currentAd != null && currentAd.getAppPackage() != null) {
                        AppLauncher.openStore(activity, currentAd.getAppPackage());
                    }
                    break;
                }
                case R.id.imgAd: {
                    showPromoDialog();
                    break;
                }
                case R.id.imgClose: {
                    if (promoDialog != null && promoDialog.isShowing()) {
                        promoDialog.dismiss();
                    }
                    break;
                }
            }
        }

        /**
         * A plain pass-through to notifyListener.
         */
        private void dispatchClick(int index, Callback callback) {
            notifyListener(index, callback);
        }

        /**
         * The summary row always sends index 0; the callback is chosen by its runtime type, and
         * null or an unmatched type does nothing.
         */
        private void notifyListener(int index, Callback callback) {
            if (pagerPosition == 0) {
                index = 0;
            }
            if (callback != null) {
                if (callback instanceof SloganCallback) {
                    ((SloganCallback) callback).onIndex(index);
                } else if (callback instanceof StickerCallback) {
                    ((StickerCallback) callback).onIndex(index);
                } else if (callback instanceof WallpaperCallback) {
                    ((WallpaperCallback) callback).onIndex(index);
                } else if (callback instanceof FrameCallback) {
                    ((FrameCallback) callback).onIndex(index);
                } else if (callback instanceof LangSloganCallback) {
                    ((LangSloganCallback) callback).onIndex(index);
                }
            }
        }

        class CategoryViewHolder extends RecyclerView.ViewHolder {

            private final ImageView image;
            private final TextView name;
            private final TextView type;
            private final TextView size;
            private final TextView useButton;

            /**
             * Looks up the banner, name, type, count and button views once per card.
             */
            CategoryViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.imgCatBanner);
                name = itemView.findViewById(R.id.catName);
                type = itemView.findViewById(R.id.catType);
                size = itemView.findViewById(R.id.catSize);
                useButton = itemView.findViewById(R.id.btnUse);
            }
        }
    }

    /**
     * Records slogans (type 3) and the list index, then opens DataStoreSubFactory with them as
     * cat_type and cat_pos; the recorded values drive the row scroll after returning.
     */
    SloganCallback sloganListener = new SloganCallback() {
        @Override
        public void onIndex(int position) {
            categoryType = 3;
            categoryPosition = position;
            startActivity(new Intent(activity, DataStoreSubFactory.class).putExtra("cat_type", categoryType).putExtra("cat_pos", position));
        }

        // onDone and onName are empty here; only onIndex acts.
        @Override
        public void onDone() {
        }

        @Override
        public void onName(String name) {
        }
    };

    /**
     * Same flow as the slogan callback with type 1 for stickers.
     */
    StickerCallback stickerListener = new StickerCallback() {
        @Override
        public void onIndex(int position) {
            categoryType = 1;
            categoryPosition = position;
            startActivity(new Intent(activity, DataStoreSubFactory.class).putExtra("cat_type", categoryType).putExtra("cat_pos", position));
        }

        @Override
        public void onDone() {
        }

        @Override
        public void onName(String name) {
        }
    };

    /**
     * Same flow with type 2 for wallpapers; this callback overrides only onIndex.
     */
    WallpaperCallback wallpaperListener = new WallpaperCallback() {
        @Override
        public void onIndex(int position) {
            categoryType = 2;
            categoryPosition = position;
            startActivity(new Intent(activity, DataStoreSubFactory.class).putExtra("cat_type", categoryType).putExtra("cat_pos", position));
        }
    };

    /**
     * Same flow with type 4 for frames.
     */
    FrameCallback frameListener = new FrameCallback() {
        @Override
        public void onIndex(int position) {
            categoryType = 4;
            categoryPosition = position;
            startActivity(new Intent(activity, DataStoreSubFactory.class).putExtra("cat_type", categoryType).putExtra("cat_pos", position));
        }

        @Override
        public void onDone() {
        }

        @Override
        public void onName(String name) {
        }
    };

    /**
     * Same flow with type 5; summary taps on language slogans land here too, with index 0.
     */
    LangSloganCallback languageSloganListener = new LangSloganCallback() {
        @Override
        public void onIndex(int position) {
            categoryType = 5;
            categoryPosition = position;
            startActivity(new Intent(activity, DataStoreSubFactory.class).putExtra("cat_type", categoryType).putExtra("cat_pos", position));
        }

        @Override
        public void onDone() {
        }

        @Override
        public void onName(String name) {
        }
    };

    /**
     * Horizontal strip of home ads; each card shows an app's icon, name, installs and rating and
     * opens its store listing.
     */
    private class AdsAdapter extends RecyclerView.Adapter {

        private final DisplayImageOptions imageOptions;
        private final LayoutInflater inflater;

        @Override
        public AdsAdapter.AdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createAdHolder(parent, viewType);
        }

        AdsAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            // Same small placeholders and caching as the category cards.
            imageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.img_loading)
                    .showImageForEmptyUri(R.drawable.no_image)
                    .showImageOnFail(R.drawable.no_image)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .build();
        }

        public AdsAdapter.AdViewHolder createAdHolder(ViewGroup parent, int type) {
            return new AdsAdapter.AdViewHolder(inflater.inflate(R.layout.adapter_home_ads, parent, false));
        }

        void bindAd(AdsAdapter.AdViewHolder holder, int position) {
            // Icon path joined to the fixed host; name, download count and rating come from the ad
            // at this position as plain text.
            ImageLoader.getInstance().displayImage("http://www.ads-host.example/" + DataHolder.adsData.getHomeAdsDetails().get(position).getAppIcon(),
                    holder.icon, imageOptions, new SimpleImageLoadingListener() {
            }, null);
            holder.name.setText(DataHolder.adsData.getHomeAdsDetails().get(position).getAppName());
            holder.installs.setText(DataHolder.adsData.getHomeAdsDetails().get(position).getDownload());
            holder.rating.setText(DataHolder.adsData.getHomeAdsDetails().get(position).getRating());
            // Every view of the card, and the card itself, leads to the same openAdLink call.
            holder.icon.setOnClickListener((view) -> onIconClick(holder, view));
            holder.name.setOnClickListener((view) -> onNameClick(holder, view));
            holder.installs.setOnClickListener((view) -> onInstallsClick(holder, view));
            holder.rating.setOnClickListener((view) -> onRatingClick(holder, view));
            holder.ratingLayout.setOnClickListener((view) -> onRatingLayoutClick(holder, view));
            holder.itemView.setOnClickListener((view) -> onItemClick(holder, view));
        }

        private void onIconClick(AdsAdapter.AdViewHolder holder, View v) {
            openAdLink(holder.getAdapterPosition());
        }

        private void onNameClick(AdsAdapter.AdViewHolder holder, View v) {
            openAdLink(holder.getAdapterPosition());
        }

        private void onInstallsClick(AdsAdapter.AdViewHolder holder, View v) {
            openAdLink(holder.getAdapterPosition());
        }

        private void onRatingClick(AdsAdapter.AdViewHolder holder, View v) {
            openAdLink(holder.getAdapterPosition());
        }

        private void onRatingLayoutClick(AdsAdapter.AdViewHolder holder, View v) {
            openAdLink(holder.getAdapterPosition());
        }

        private void onItemClick(AdsAdapter.AdViewHolder holder, View v) {
            openAdLink(holder.getAdapterPosition());
        }

        /**
         * position comes from getAdapterPosition at tap time, and the package of that ad is opened
         * in the store.
         */
        private void openAdLink(int position) {
            AppLauncher.openStore(activity, DataHolder.adsData.getHomeAdsDetails().get(position).getAppPackage());
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindAd((AdsAdapter.AdViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // Expects DataHolder.adsData to be non-null, which the onCreate check ensures before
            // this adapter is attached; a null or empty list gives 0.
            return DataHolder.adsData.getHomeAdsDetails() != null && DataHolder.adsData.getHomeAdsDetails().size() != 0
                    ? DataHolder.adsData.getHomeAdsDetails().size() : 0;
        }

        class AdViewHolder extends RecyclerView.ViewHolder {

            private final ImageView icon;
            private final TextView name;
            private final TextView installs;
            private final LinearLayout ratingLayout;
            private final TextView rating;

            AdViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.imgAdIcon);
                name = itemView.findViewById(R.id.adName);
                installs = itemView.findViewById(R.id.adInstalls);
                ratingLayout = itemView.findViewById(R.id.llRating);
                rating = itemView.findViewById(R.id.adRating);
            }
        }
    }

    /**
     * Menu positions: 0 developer page, 1 this app's listing, 2, 4 and 5 web pages, 3 share;
     * anything else shows a toast.
     */
    private OnMenuItemClickListener<PowerMenuItem> menuListener = new OnMenuItemClickListener<PowerMenuItem>() {
        @Override
        public void onItemClick(int position, PowerMenuItem item) {
            switch (position) {
                case 0:
                    // Opens the developer's page on the Play Store.
                    Intent developerPage = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"));
                    startActivity(developerPage);
                    break;
                case 1:
                    // Opens this app's own listing, built from the package name.
                    String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
                    Intent storePage = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(storePage);
                    break;
                case 2:
                    // If no activity can open the page, a toast is shown; its text is the same for
                    // every failure case.
                    try {
                        Intent webPage = new Intent(Intent.ACTION_VIEW, Uri.parse("https://sites.google.com/view/example-studio/home"));
                        startActivity(webPage);
                        // Returning here skips the setSelectedPosition and dismiss calls at the
                        // end, in both the success and failure branches.
                        return;
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                        return;
                    }
                case 3:
                    try {
                        // Shares a fixed recommendation text with this app's listing link through
                        // a chooser; any exception is swallowed.
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("text/plain");
                        share.putExtra(Intent.EXTRA_TEXT, "\n" + "Let me recommend you this application" + "\n\n" +
                                "https://play.google.com/store/apps/details?id=" + getPackageName());
                        startActivity(Intent.createChooser(share, "choose one"));
                    } catch (Exception e) {
                    }
                    break;
                case 4:
                    try {
                        // Same pattern as case 2, with the same toast on failure and the same
                        // early return.
                        Intent webPage = new Intent(Intent.ACTION_VIEW, Uri.parse("https://sites.google.com/view/example-studio-dmca/home"));
                        startActivity(webPage);
                        return;
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                        return;
                    }
                case 5:
                    try {
                        // Same pattern as cases 2 and 4.
                        Intent webPage = new Intent(Intent.ACTION_VIEW, Uri.parse("https://sites.google.com/view/example-studio-credits/home"));
                        startActivity(webPage);
                        return;
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                        return;
                    }
                default:
                    // Positions past 5 show the toast and then fall through to the dismiss below.
                    Toast.makeText(getApplicationContext(), "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    break;
            }
            // Reached only by cases 0, 1, 3 and the default.
            powerMenu.setSelectedPosition(position);
            powerMenu.dismiss();
        }
    };

    /**
     * Builds a new full-screen promo dialog on every call and fills it from currentAd; with no ad
     * it shows the layout's own content.
     */
    private void showPromoDialog() {
        promoDialog = new Dialog(activity, android.R.style.Theme_Light);
        // Non-cancelable, so back and outside taps do not close it; the close view through onClick
        // is the way out, while the other views open the store.
        promoDialog.setCancelable(false);
        promoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        promoDialog.setContentView(R.layout.promo_dialog_layout);
        if (promoDialog.getWindow() != null) {
            promoDialog.getWindow().setBackgroundDrawableResource(R.color.color_promo_background);
            // Full-screen flag so the dialog covers the status bar as well.
            promoDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        View promoLayout = promoDialog.findViewById(R.id.llDialog);
        // All seven views use this activity as their listener, so every tap goes through
        // HomeFactory.onClick.
        promoLayout.setOnClickListener(this);
        ImageView imgAppBanner = promoDialog.findViewById(R.id.imgAppBanner);
        imgAppBanner.setOnClickListener(this);
        ImageView imgAppIcon = promoDialog.findViewById(R.id.imgAppIcon);
        imgAppIcon.setOnClickListener(this);
        View imgClose = promoDialog.findViewById(R.id.imgClose);
        imgClose.setOnClickListener(this);
        TextView txtAppName = promoDialog.findViewById(R.id.txtAppName);
        txtAppName.setOnClickListener(this);
        TextView txtDescription = promoDialog.findViewById(R.id.txtDescription);
        txtDescription.setOnClickListener(this);
        View btnInstall = promoDialog.findViewById(R.id.btnInstall);
        btnInstall.setOnClickListener(this);
        if (currentAd != null) {
            // The same icon path scheme as the badge; the loaded bitmap becomes the icon's
            // background, and failures are ignored.
            if (!currentAd.getAppIcon().isEmpty()) {
                String adUrl = "http://www.ads-host.example/" + currentAd.getAppIcon();
                try {
                    ImageLoader.getInstance().loadImage(adUrl, imageOptions, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            try {
                                imgAppIcon.setBackground(new BitmapDrawable(getResources(), loadedImage));
                            } catch (Exception ignore) {
                            }
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }
                    });
                } catch (OutOfMemoryError | Exception ignore) {
                }
            }
            // An empty name leaves the layout's own text.
            if (!currentAd.getAppName().isEmpty()) {
                txtAppName.setText(currentAd.getAppName());
            }
            // The banner is loaded the same way as the icon and set as imgAppBanner's background.
            if (!currentAd.getBanner().isEmpty()) {
                String adUrl = "http://www.ads-host.example/" + currentAd.getBanner();
                try {
                    ImageLoader.getInstance().loadImage(adUrl, imageOptions, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            try {
                                imgAppBanner.setBackground(new BitmapDrawable(getResources(), loadedImage));
                            } catch (Exception ignore) {
                            }
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }
                    });
                } catch (OutOfMemoryError | Exception ignore) {
                }
            }
            if (!currentAd.getDescription().isEmpty()) {
                // Only the text before the first period is shown: "Edit photos fast. Add
                // stickers." gives "Edit photos fast".
                String[] sentences = currentAd.getDescription().split("\\.");
                if (!sentences[0].isEmpty()) {
                    txtDescription.setText(sentences[0]);
                }
            }
        }
        // Shown even when currentAd is null.
        promoDialog.show();
    }


    /**
     * Starts a new HomeFactory for result with request code 45, carrying the picked image path and
     * isSession false.
     */
    @Override
    protected void reopenWithSelection() {
        Intent i = new Intent(getApplicationContext(), HomeFactory.class);
        i.putExtra("selectedImagePath", pickedImage.path);
        i.putExtra("isSession", false);
        startActivityForResult(i, 45);
    }

    /**
     * Back is handled in this order: close the top dialog if one is visible, return to a fresh
     * home screen when fromSession is true, show the exit dialog if it has suggested apps, and only
     * otherwise leave the activity.
     */
    @Override
    public void onBackPressed() {
        // A visible dialog from FragmentLauncher takes priority over every other back action.
        DismissableDialog dialog = FragmentLauncher.findFragment(this);
        if (dialog != null && dialog.isVisible()) {
            dialog.dismiss();
        } else if (fromSession) {
            // CLEAR_TOP finishes the activities above an existing HomeFactory in the task, and
            // without SINGLE_TOP that instance is also recreated.
            startActivity(new Intent(this, HomeFactory.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } else if (exitDialog.suggestedApps != null && exitDialog.suggestedApps.size() > 0) {
            // The exit dialog is shown instead of leaving only when it has at least one suggested
            // app.
            exitDialog.show();
        } else {
            super.onBackPressed();
        }
    }
}
