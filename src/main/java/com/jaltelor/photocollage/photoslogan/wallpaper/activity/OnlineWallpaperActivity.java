/*
 * Shows one wallpaper category from the shared DataHolder as a swipeable pager of images, with
 * buttons that download the current image and then save, set or share it. Each action method
 * builds the image URL from the pager's current index, sets its own int flag to 1 and starts an
 * ImageDownloadTask. The task streams the bytes into a new file in savedFile on a background
 * thread, then handleDownloadResult runs on the UI thread, acts on every flag that is 1 and clears
 * it. onStart adds a banner, falling back to a second banner type when the first fails, and onStop
 * empties the banner container.
 */
package com.jaltelor.photocollage.photoslogan.wallpaper.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.artificialapps.photofactory.stickerfactory.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.jaltelor.photocollage.allmodules.connectivity.ConnectivityReceiver;
import com.jaltelor.photocollage.allmodules.wallpaper.adapter.ImagePagerAdapter;
import com.jaltelor.photocollage.photoslogan.wallpaper.adsconfig.AdManager;
import com.jaltelor.photocollage.photoslogan.wallpaper.helper.DataHolder;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.model.WallpaperResponse;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class OnlineWallpaperActivity extends AppCompatActivity {

    /**
     * Filled once in onCreate with one view per category image, in list order, so a pager index is
     * also an index into category.getImages().
     */
    List<ImageView> imageViews = new ArrayList<>();
    ImagePagerAdapter pagerAdapter;
    ViewPager viewPager;
    private InterstitialAd interstitialAd;
    String imageFileName;
    /**
     * Request flags: set to 1 by the click methods and read and reset to 0 in
     * handleDownloadResult. Flags are checked only when a download finishes, so that download
     * serves every flag set by then.
     */
    int shareRequested, saveRequested;
    /**
     * Written by downloadImage on the background thread and read by handleDownloadResult
     * afterwards; each download points it at a new file.
     */
    File savedFile;
    private RelativeLayout adContainer;
    private Activity context;
    /**
     * Copied from imageFileName during a download and only logged.
     */
    String imageName;
    int setWallpaperRequested;
    int instagramRequested;
    int whatsAppRequested;
    int facebookRequested;
    Animation blinkAnimation;
    private WallpaperResponse.WallpaperCategory category;
    private int categoryPosition;
    int imagePosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The title feature must be requested before setContentView; both calls are made before
        // the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_wallpaper);
        context = this;




        Animation animation = new AlphaAnimation(1, 0); // Change alpha from fully visible - invisible
        animation.setDuration(1000); // duration - one second
        animation.setInterpolator(new LinearInterpolator()); // do not alter animation rate
        animation.setRepeatCount(Animation.INFINITE); // Repeat animation infinitely
        animation.setRepeatMode(Animation.REVERSE);
        blinkAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);
        // A missing key reads as 0, so without extras the first category and its first image are
        // shown.
        if (getIntent().getExtras() != null) {
            categoryPosition = getIntent().getExtras().getInt("catPosition");
            imagePosition = getIntent().getExtras().getInt("imagePosition");
        }

        LinearLayout saveButton = findViewById(R.id.llSave);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSaveClick(view);
            }
        });

        // DataHolder.wallpaperData must already be filled and categoryPosition must be a valid
        // index, or this throws and the activity fails to start.
        category = DataHolder.wallpaperData.getWallpapers().get(categoryPosition);

        for (int i = 0; i < category.getImages().size(); i++) {
            ImageView imageview = new ImageView(this);
            // Each URL is the fixed base plus the relative path from the category list; Picasso
            // loads asynchronously and shows the placeholder until the image arrives.
            Picasso.with(this).load("http://www.wallpaperhost.example/"+category.getImages().get(i)).placeholder(R.drawable.place_holder2).into(imageview);
            imageViews.add(imageview);
        }

        // If building the pager runs out of memory, the error is swallowed and onCreate returns
        // normally.
        try {
            pagerAdapter = new ImagePagerAdapter(imageViews);
            viewPager = findViewById(R.id.pager);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(imagePosition);
        } catch (OutOfMemoryError e) {
            e.getMessage();

        }

    }

    private void onSaveClick(View view)
    {
        saveImage();
    }

    @Override
    public void onStart() {
        super.onStart();
        adContainer = findViewById(R.id.adView);
        // A new interstitial is requested on every start, not once per activity.
        interstitialAd = AdManager.getInstance(context).loadFbInterstitial(context);

        try {
            // The banner is attempted only with a network connection; any exception from the check
            // or the ad code is ignored.
            if (ConnectivityReceiver.isNetworkAvailable()) {
                loadAd(true);
            }
        }catch (Exception e){

        }
    }

    /**
     * With true, an AdMob banner is added; its failure callback calls back in with false, which
     * adds the other library's banner to the same container. That fallback banner has no failure
     * handling, so at most two attempts are made per start.
     */
    private void loadAd(boolean isAdMob) {
        try {
            if (isAdMob)
                adContainer.addView(AdManager.getInstance(context).createAdMobBanner(context, new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        loadAd(false);
                    }
                }));
            else
                adContainer.addView(AdManager.getInstance(context).createFbBanner(context, new com.facebook.ads.AdListener() {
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
        } catch (Exception e) {

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the container here keeps the views added by loadAd from piling up, since every
        // onStart adds another banner.
        try {
            adContainer.removeAllViews();
        } catch (Exception e) {

        }
    }

    /**
     * Registers the file by its absolute path in the DATA column so the gallery can list it.
     * Failures are ignored, so the "Image Saved" toast still appears.
     */
    private void addToMediaStore(File savedFile) {

        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, savedFile.getAbsolutePath());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            ContentResolver resolver = getContentResolver();
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {

        }
    }

    public void saveImage() {
        if (ConnectivityReceiver.isNetworkAvailable()) {
            // For a path such as "cat/a.jpg" the URL ends in "/cat/a.jpg". Searching back from the
            // full length finds the last slash, so imageFileName becomes "/a.jpg", slash included.
            String imageUrl = "http://www.wallpaperhost.example/"+category.getImages().get(viewPager.getCurrentItem());
            imageFileName = imageUrl.substring(imageUrl.lastIndexOf("/", imageUrl.length()));
            saveRequested = 1;
            new ImageDownloadTask().execute(imageUrl);
        } else {
            Toast.makeText(this, "Please Connect Internet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same pattern as saveImage, but the finished download is offered to a "Set As" chooser.
     */
    public void setWallPaper(View view) {

        if (ConnectivityReceiver.isNetworkAvailable()) {
            String imageUrl = "http://www.wallpaperhost.example/"+category.getImages().get(viewPager.getCurrentItem());

            imageFileName = imageUrl.substring(imageUrl.lastIndexOf("/", imageUrl.length()));
            setWallpaperRequested = 1;
            new ImageDownloadTask().execute(imageUrl);
        } else {
            Toast.makeText(this, "Please Connect Internet", Toast.LENGTH_SHORT).show();
        }
    }

    public void share1(View view) {
        // The wait toast is shown before the network check, so offline users see it followed by
        // the connect message.
        Toast.makeText(this, "Please wait..", Toast.LENGTH_SHORT).show();
        if (ConnectivityReceiver.isNetworkAvailable()) {
            String imageUrl = "http://www.wallpaperhost.example/"+category.getImages().get(viewPager.getCurrentItem());
            imageFileName = imageUrl.substring(imageUrl.lastIndexOf("/", imageUrl.length()));
            shareRequested = 1;
            new ImageDownloadTask().execute(imageUrl);
        } else {
            Toast.makeText(this, "Please Connect Internet", Toast.LENGTH_SHORT).show();
        }
    }



    public void whatsAppClick(View view) {
        Toast.makeText(this, "Please wait..", Toast.LENGTH_SHORT).show();
        if (ConnectivityReceiver.isNetworkAvailable()) {
            String imageUrl = "http://www.wallpaperhost.example/"+category.getImages().get(viewPager.getCurrentItem());
            imageFileName = imageUrl.substring(imageUrl.lastIndexOf("/", imageUrl.length()));
            whatsAppRequested = 1;
            new ImageDownloadTask().execute(imageUrl);
        } else {
            Toast.makeText(this, "Please Connect Internet", Toast.LENGTH_SHORT).show();
        }
    }

    public void facebookClick(View view) {
        Toast.makeText(this, "Please wait..", Toast.LENGTH_SHORT).show();
        if (ConnectivityReceiver.isNetworkAvailable()) {
            String imageUrl = "http://www.wallpaperhost.example/"+category.getImages().get(viewPager.getCurrentItem());

            imageFileName = imageUrl.substring(imageUrl.lastIndexOf("/", imageUrl.length()));
            facebookRequested = 1;
            new ImageDownloadTask().execute(imageUrl);
        } else {
            Toast.makeText(this, "Please Connect Internet", Toast.LENGTH_SHORT).show();
        }
    }

    public void instagramClick(View view) {
        Toast.makeText(this, "Please wait..", Toast.LENGTH_SHORT).show();
        if (ConnectivityReceiver.isNetworkAvailable()) {
            String imageUrl = "http://www.wallpaperhost.example/"+category.getImages().get(viewPager.getCurrentItem());

            imageFileName = imageUrl.substring(imageUrl.lastIndexOf("/", imageUrl.length()));
            instagramRequested = 1;
            new ImageDownloadTask().execute(imageUrl);
        } else {
            Toast.makeText(this, "Please Connect Internet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Takes the image URL, reports progress as a whole-number percent, and returns the saved file
     * path or null.
     */
    @SuppressLint("StaticFieldLeak")
    class ImageDownloadTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            // Runs on a background thread, so no views are touched here.
            return downloadImage(params);

        }

        @Override
        protected void onPostExecute(String result) {

            // Runs on the UI thread after doInBackground, which makes it safe to start activities
            // and show toasts.
            handleDownloadResult(result);

        }

        /**
         * Any exception in this method, including a failed connection, unwritable storage or the
         * progress arithmetic, makes it return null, and that null is the only failure signal
         * handleDownloadResult gets.
         */
        protected String downloadImage(String... params) {
            try {

                URL url = new URL(params[0]);
                URLConnection connection = url.openConnection();
                connection.connect();

                // Detect the file lenght
                int fileLength = connection.getContentLength();

                // Download the file
                InputStream input = connection.getInputStream();

                // The folder is named after the app_name string and sits under the external
                // storage root; filePath below names the same directory.
                File folder = new File(Environment.getExternalStorageDirectory(),
                        "/" + getResources().getString(R.string.app_name));

                if (!folder.exists()) {
                    folder.mkdirs();
                }

                String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/";
                // The millisecond timestamp gives each download its own file, e.g.
                // share_image_1700000000000.jpg, so earlier downloads are never overwritten.
                savedFile = new File(filePath, "share_image_" + System.currentTimeMillis() + ".jpg");
                savedFile.getParentFile().mkdirs();



                imageName = imageFileName;
                Log.e("TAG",imageName);

                // Save the downloaded file
                FileOutputStream output = new FileOutputStream(savedFile);

                // Copies in chunks of up to 1024 bytes until read returns -1 at end of stream.
                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total = total + count;

                    // Publish the progress
                    publishProgress((int) (total * 100 / fileLength));

                    output.write(data, 0, count);
                }

                // Close connection
                output.flush();
                output.close();
                input.close();
                // The returned path is only tested for null; the later steps use the savedFile
                // field instead.
                return savedFile.getPath();
            } catch (Exception e) {
            }
            return null;
        }


        protected void handleDownloadResult(String result) {
            if (result == null) {
                // The download failed: the pending requests are dropped, nothing is saved or sent.
                saveRequested = setWallpaperRequested = shareRequested = 0;
                whatsAppRequested = facebookRequested = instagramRequested = 0;
                Toast.makeText(getApplicationContext(), R.string.generic_error_message, Toast.LENGTH_SHORT).show();
                return;
            }

            // Save is handled first, so the file is registered while it still holds the downloaded
            // bytes, before any branch below rewrites it.
            if (saveRequested == 1) {
                addToMediaStore(savedFile);
                Toast.makeText(getApplicationContext(), "Image Saved", Toast.LENGTH_SHORT).show();
                saveRequested = 0;
            }

            // Decoded once and shared by every branch below. Each of them rewrites savedFile as a
            // quality-60 JPEG from this bitmap before handing it out. If decoding returns null,
            // compress throws inside the swallowed try and the file keeps its downloaded bytes.
            Bitmap shareBitmap = BitmapFactory.decodeFile(savedFile.toString());
            // ACTION_ATTACH_DATA with a chooser lets the user pick an app to use the image, e.g.
            // as wallpaper; the result comes back under request code 200.
            if (setWallpaperRequested == 1) {
                Uri imageUri = Uri.fromFile(savedFile);
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

                try {
                    FileOutputStream fOut;
                    fOut = new FileOutputStream(savedFile);
                    shareBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fOut);
                    fOut.close();

                } catch (Exception e) {
                }

                intent.setDataAndType(imageUri, "image/jpg");
                intent.putExtra("mimeType", "image/jpg");
                startActivityForResult(Intent.createChooser(intent, "Set As"),
                        200);
                setWallpaperRequested = 0;

            }

            // A general share: any app that accepts image/jpeg can be picked in the chooser.
            if (shareRequested == 1) {
                Intent intent = new Intent(Intent.ACTION_SEND);

                intent.setType("image/jpeg");

                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());

                try {
                    FileOutputStream fOut;
                    fOut = new FileOutputStream(savedFile);
                    shareBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fOut);
                    fOut.close();

                } catch (Exception e) {
                }

                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(savedFile));
                startActivity(Intent.createChooser(intent, "Share via"));
                shareRequested = 0;

            }

            // Same steps as the general share, but setPackage limits the intent to one app
            // package.
            if (whatsAppRequested == 1) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                intent.setType("image/jpeg");
                intent.setPackage("com.whatsapp");
                try {
                    FileOutputStream fOut;
                    fOut = new FileOutputStream(savedFile);
                    shareBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fOut);
                    fOut.close();

                } catch (Exception e) {
                }
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(savedFile));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Share via"));
                whatsAppRequested = 0;
            }

            // Same as the branch above, with a different target package.
            if (facebookRequested == 1) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                intent.setPackage("com.facebook.katana");
                try {
                    FileOutputStream fOut;
                    fOut = new FileOutputStream(savedFile);
                    shareBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fOut);
                    fOut.close();
                } catch (Exception e) {
                }
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(savedFile));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Share via"));
                facebookRequested = 0;
            }

            // Same as the two branches above, with a third target package; it is the last flag
            // handled.
            if (instagramRequested == 1) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                intent.setPackage("com.instagram.android");
                try {
                    FileOutputStream fOut;
                    fOut = new FileOutputStream(savedFile);
                    shareBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fOut);
                    fOut.close();
                } catch (Exception e) {
                }
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(savedFile));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Share via"));
                instagramRequested = 0;
            }

        }

    }
}
