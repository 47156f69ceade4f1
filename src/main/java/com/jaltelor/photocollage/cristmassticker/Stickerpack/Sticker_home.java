/*
 * Shows a vertical list of sticker categories, each row holding a horizontal strip of that
 * category's packs, and turns a tapped pack into a local sticker pack. On create, if online, a
 * Volley GET fetches the category array, LoadCategoriesTask parses it into the static categoryList
 * off the main thread, and then CategoryAdapter is installed. Binding each category row fires a
 * Retrofit POST for that category's items and fills the row's nested SubCategoryAdapter. Tapping a
 * pack image shows a progress dialog while ZipDownloadTask fetches it. On completion
 * createStickerPack registers a pack from the extracted files and opens its details screen.
 */
package com.jaltelor.photocollage.cristmassticker.Stickerpack;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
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
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.artificialapps.photofactory.stickerfactory.R;
import com.dd.processbutton.iml.ActionProcessButton;
import com.google.gson.Gson;
import com.jaltelor.photocollage.cristmassticker.UserPrefs;
import com.jaltelor.photocollage.cristmassticker.Rest.ApiClient;
import com.jaltelor.photocollage.cristmassticker.Rest.ApiInterface;
import com.jaltelor.photocollage.cristmassticker.Rest.StickerCategory;
import com.jaltelor.photocollage.cristmassticker.makerstudio.AdController;
import com.jaltelor.photocollage.cristmassticker.makerstudio.AdPolicy;
import com.jaltelor.photocollage.cristmassticker.makerstudio.WhatsAppBasedCode.BackNavigationActivity;
import com.jaltelor.photocollage.cristmassticker.makerstudio.StickerPacks;
import com.jaltelor.photocollage.cristmassticker.makerstudio.StickerStorage;
import com.jaltelor.photocollage.cristmassticker.makerstudio.ZipDownloadTask;
import com.jaltelor.photocollage.cristmassticker.makerstudio.WhatsAppBasedCode.StickerPackDetailsActivity;
import com.jaltelor.photocollage.cristmassticker.makerstudio.WhatsAppBasedCode.StickerPack;
import com.jaltelor.photocollage.photoslogan.wallpaper.activity.HomeFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public class Sticker_home extends BackNavigationActivity {
    private RequestQueue requestQueue;
    AdPolicy connectionHelper;
    JsonObjectRequest categoryRequest;
    RecyclerView categoryRecycler;
    UserPrefs userPrefs;
    JSONObject categoryJson;
    JSONArray categoryArray;
    /**
     * Static, so it outlives a single activity instance; onCreate empties it before fetching,
     * otherwise a second launch would append the new rows after the old ones.
     */
    public static ArrayList<StickerCategory> categoryList = new ArrayList<>();
    CategoryAdapter categoryAdapter;
    SubCategoryAdapter subCategoryAdapter;
    RelativeLayout progressLayout;
    ArrayList<ArrayList<StickerCategory>> subCategories;
    StickerPack stickerPack;
    ArrayList<String> fileNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window changes come before setContentView, as requestWindowFeature requires;
        // Android throws if a feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sticker_home);
        RelativeLayout bannerLayout = findViewById(R.id.Rel_banner);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Loads a banner ad into the Rel_banner layout.
        AdController controller = new AdController();
        controller.showBanner(this, bannerLayout);
        categoryRecycler = findViewById(R.id.rv_cat_list);
        progressLayout = findViewById(R.id.Rel_Progressbar);
        subCategories = new ArrayList<>();
        // Clears rows left in the static list by an earlier instance so the fresh download starts
        // from an empty list.
        if(categoryList.size() !=0)
        {
            categoryList.clear();
        }
        if(subCategories.size() !=0)
        {
            subCategories.clear();
        }

        // A View holds only one click listener, so this replaces the identical listener set above.
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        userPrefs = new UserPrefs(Sticker_home.this);
        connectionHelper = new AdPolicy(Sticker_home.this);
        requestQueue = Volley.newRequestQueue(asFragmentActivity());
        try {
            // When offline no request is made, so nothing hides the progress layout and no
            // categories appear.
            if (connectionHelper.isConnected()) {
                fetchCategories();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues a GET for the category list. A response is stored and handed to parseCategories.
     * Every error type ends in the same two steps: the progress layout is hidden and the error's
     * text is shown in a toast.
     */
    private void fetchCategories() {

        String url = "http://sticker-api.example/data/category_data.php";
        // No query parameters are appended, so the request goes to the URL string exactly as
        // written.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        categoryRequest = new JsonObjectRequest(Request.Method.GET, builder.toString(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    // Stored in a field because parseCategories reads the response from there, not
                    // from a parameter.
                    categoryJson = response;
                    parseCategories();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NetworkError) {

                } else if (error instanceof ServerError) {

                } else if (error instanceof AuthFailureError) {

                } else if (error instanceof ParseError) {

                } else if (error instanceof NoConnectionError) {

                } else if (error instanceof TimeoutError) {

                }
                progressLayout.setVisibility(View.GONE);
                Toast.makeText(Sticker_home.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        // 30 s initial timeout and one retry; Volley grows the timeout by itself times the
        // multiplier, so with 1.0 the retry waits up to 60 s.
        categoryRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
        // The tag lets the queue cancel this request by tag.
        categoryRequest.setTag("MY_TAG");
        requestQueue.add(categoryRequest);
    }

    /**
     * Starts background parsing only when the response holds a non-empty category_data array. A
     * missing key throws a JSONException, which is caught and printed. With an empty array no task
     * runs, so the progress layout is not hidden.
     */
    public void parseCategories() {
        try {
            if (categoryJson.getJSONArray("category_data").length() > 0) {
                categoryArray = categoryJson.getJSONArray("category_data");
                new LoadCategoriesTask(categoryArray).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Raw AsyncTask that fills the static categoryList on a worker thread and builds the list UI
     * on the main thread once parsing ends.
     */
    public class LoadCategoriesTask extends AsyncTask {
        JSONArray categories;


        public LoadCategoriesTask(JSONArray categories){

            this.categories = categories;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return parseItems(objects);
        }

        /**
         * Converts each JSON object into a StickerCategory and appends it to the static
         * categoryList. Every key read here must exist. getString throws on a missing key, which
         * ends the loop: rows parsed before it stay in the list and later rows are skipped. The
         * method returns null in every case.
         */
        protected String parseItems(Object... params) {
            try {
                for (int i = 0; i < categories.length(); i++) {

                    JSONObject catObject = categories.getJSONObject(i);
                    StickerCategory category = new StickerCategory();
                    category.setCatId(catObject.getString("cat_id"));
                    category.setCatName(catObject.getString("cat_name"));
                    category.setFolder(catObject.getString("folder"));
                    category.setPreview(catObject.getString("preview"));
                    category.setPromo(catObject.getString("promo"));
                    category.setStatus(catObject.getString("status"));
                    categoryList.add(category);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the main thread with the null result from parseItems, so the cast succeeds
            // and the result is not used.
            displayCategories((String)o);
        }

        /**
         * Hides the progress layout and shows categoryList in a single-column grid, which behaves
         * as a vertical list because the span count is 1.
         */
        protected void displayCategories(String result) {
            super.onPostExecute(result);

            progressLayout.setVisibility(View.GONE);
            categoryAdapter = new CategoryAdapter(Sticker_home.this, categoryList);
            LinearLayoutManager layoutManager = new GridLayoutManager(Sticker_home.this, 1);
            categoryRecycler.setLayoutManager(layoutManager);
            categoryRecycler.setItemAnimator(new DefaultItemAnimator());
            categoryRecycler.setAdapter(categoryAdapter);
            Log.e("Latest Status", "Complete");
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers so no queued request is processed after the activity is
        // gone.
        requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Back always leads to HomeFactory rather than the previous screen.
     */
    @Override
    public void onBackPressed() {
        finish();
        // finishAffinity also finishes the activities below this one in the task that share its
        // affinity, so HomeFactory starts with those screens already closed.
        finishAffinity();
        startActivity(new Intent(this, HomeFactory.class));
    }

    /**
     * Adapter for the category rows. Each bound row triggers its own network request for that
     * category's packs.
     */
    public class CategoryAdapter extends RecyclerView.Adapter {

        private Context context;
        private Activity activity;
        ArrayList<StickerCategory> items;
        Display display;
        int width, height, itemWidth;


        public CategoryAdapter(Context context, ArrayList<StickerCategory> items) {
            this.context = context;
            this.items = items;
            activity = (Activity) context;
            display = activity.getWindowManager().getDefaultDisplay();
            height = display.getHeight();
            width = display.getWidth();
            // 28% of the display width, using integer division; for example, a display 1080 px
            // wide gives 30240 / 100 = 302.
            itemWidth = (width * 28) / 100;
        }

        /**
         * Replaces the constructor's context with the parent's context, which later bindings use
         * for intents and layout managers.
         */
        public CategoryViewHolder createHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_list_adapter, parent, false);
            context = parent.getContext();
            return new CategoryViewHolder(itemView);

        }

        /**
         * Fills one category row and opens Sub_store when the category title is tapped. It then
         * sends a Retrofit POST for that category's items and, on success, fills the row's
         * horizontal sub-list. Every bind sends a new request, so a row that scrolls back into
         * view fetches its items again.
         */
        public void bindHolder(final CategoryViewHolder categoryViewHolder, int i) {

            try {

                final StickerCategory category = items.get(i);
                // Both text views show the folder value.
                categoryViewHolder.sizeText.setText(category.getFolder());
                categoryViewHolder.folderText.setText(category.getFolder());
                categoryViewHolder.sizeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                categoryViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                categoryViewHolder.categoryText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, Sub_store.class);
                        // Sub_store receives the category id under the extra key "puzzle".
                        intent.putExtra("puzzle",category.getCatId());
                        startActivity(intent);
                    }
                });

                // Uses the shared Retrofit instance from ApiClient.
                ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
                Call<Object> call = apiInterface.getAll(category.getCatId());
                call.enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, retrofit2.Response response) {
                        String jsonOutput;
                        JSONObject jsonObject = null;
                        response.code();
                        if (response.isSuccessful()) {
                            try {
                                final ArrayList<StickerCategory> subCategories = new ArrayList<>();
                                // The body arrives as a generic Gson object tree; it is serialized
                                // back to a JSON string so org.json can read the item_data array.
                                jsonOutput = new Gson().toJson(response.body());
                                jsonObject = new JSONObject(jsonOutput);
                                JSONArray jsonArray = jsonObject.getJSONArray("item_data");
                                // Each item must carry every key read below; one missing key
                                // throws, and the catch shows the exception message as a toast
                                // instead of filling the row.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject catObject = jsonArray.getJSONObject(i);
                                    StickerCategory stickerCategory = new StickerCategory();
                                    stickerCategory.setCatName(catObject.getString("cat_name"));
                                    stickerCategory.setImage(catObject.getString("image"));
                                    stickerCategory.setPreview(catObject.getString("preview"));
                                    stickerCategory.setPromo(catObject.getString("promo"));
                                    stickerCategory.setFolder(catObject.getString("folder"));
                                    stickerCategory.setSubcatName(catObject.getString("subcat_name"));
                                    subCategories.add(stickerCategory);

                                }

                                // The field keeps only the adapter built most recently; each row's
                                // own adapter is set on the holder captured when the request was
                                // made.
                                subCategoryAdapter = new SubCategoryAdapter(Sticker_home.this, subCategories);
                                categoryViewHolder.subRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                                categoryViewHolder.subRecycler.setAdapter(subCategoryAdapter);
                            } catch (Exception e) {
                                Toast.makeText(asFragmentActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        Toast.makeText(asFragmentActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((CategoryViewHolder) holder, position);
        }

        /**
         * Each position has its own view type, so a holder is only reused for the same position,
         * and the holder captured by a request still belongs to that category.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }


        /**
         * Holds the row's title, size and folder texts, its card and its nested horizontal list of
         * packs.
         */
        public class CategoryViewHolder extends RecyclerView.ViewHolder {

            private TextView sizeText,folderText, categoryText;
            private RelativeLayout cardView;
            RecyclerView subRecycler;


            public CategoryViewHolder(View itemView) {
                super(itemView);
                sizeText = itemView.findViewById(R.id.Text_size);
                folderText = itemView.findViewById(R.id.Text_folder);
                categoryText = itemView.findViewById(R.id.Text_cat);
                cardView = itemView.findViewById(R.id.cardView);
                subRecycler = itemView.findViewById(R.id.rec_subcat);

            }
        }

    }
    /**
     * Adapter for the horizontal pack strip inside one category row. A tap downloads the pack and
     * turns it into a sticker pack.
     */
    public class SubCategoryAdapter extends RecyclerView.Adapter {

        private Context context;
        private Activity activity;
        ArrayList<StickerCategory> items;
        Display display;
        int width, height, itemWidth;

        public SubCategoryAdapter(Context context, ArrayList<StickerCategory> items) {
            this.context = context;
            this.items = items;
            activity = (Activity) context;
            display = activity.getWindowManager().getDefaultDisplay();
            height = display.getHeight();
            width = display.getWidth();
            itemWidth = (width * 28) / 100;
        }

        public SubCategoryViewHolder createHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_sub_item, parent, false);
            context = parent.getContext();
            return new SubCategoryViewHolder(itemView);

        }

        public void bindHolder(final SubCategoryViewHolder subCategoryViewHolder, final int i) {

            try {

                final StickerCategory category = items.get(i);
                // The preview value is a path relative to the server's data folder, so it is
                // joined onto that base before Glide loads it.
                com.bumptech.glide.Glide.with(context).load("http://sticker-api.example/data/" + category.getPreview()).into(subCategoryViewHolder.image);
                subCategoryViewHolder.title.setText(category.getSubcatName());

                // Shows a progress dialog with a native ad and starts downloading this pack's
                // archive; the dialog closes when the download completes or fails.
                subCategoryViewHolder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        LayoutInflater inflater = (LayoutInflater) context
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View dialogView = inflater.inflate(R.layout.progressdialog, null);
                        builder.setView(dialogView);
                        final ActionProcessButton button = dialogView.findViewById(R.id.btnDownload);
                        // The button stays disabled at 10% progress until the download completes.
                        button.setEnabled(false);
                        button.setProgress(10);
                        RelativeLayout nativeContainer = dialogView.findViewById(R.id.nativeads);
                        AdController adController = new AdController();
                        // The ad callbacks do nothing, so the dialog does not depend on whether
                        // the ad loads.
                        adController.showNative(context, nativeContainer, new AdController.AdCallback() {
                            @Override
                            public void onError(int reason) {

                            }

                            @Override
                            public void onFinished() {

                            }

                            @Override
                            public void onLoaded() {

                            }
                        });
                        final AlertDialog dialog = builder.create();
                        // Touches outside the dialog do not close it, but the back key still can
                        // because setCancelable is not called.
                        dialog.setCanceledOnTouchOutside(false);
                        // Casting requires the context to be an Activity. Showing a dialog for a
                        // finishing activity would fail, so it is skipped and the download still
                        // runs.
                        if (!((Activity)context).isFinishing())
                        {
                            try {
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // The listener methods are the only link between the download and the
                        // dialog. Only onComplete and onFailed change anything.
                        new ZipDownloadTask(context, category, new ZipDownloadTask.DownloadListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onWorking() {
                            }

                            @Override
                            public void onComplete() {
                                button.setProgress(100);

                                // The extracted pack folder is named after the sub-category, and
                                // its preview.png becomes the tray icon.
                                Uri uriToImage = Uri.fromFile(new File(StickerStorage.getStickerRoot() + StickerStorage.storeFolder
                                        + "Stickers/" + category.getSubcatName() + "/preview.png"));
                                // createStickerPack starts the details activity before the dialog
                                // is dismissed on the next lines.
                                createStickerPack(category.getSubcatName(), "Store",
                                        uriToImage);
                                button.setEnabled(true);
                                dialog.dismiss();
                            }

                            @Override
                            public void onFailed() {
                                // On failure no pack is created; the dialog closes and a generic
                                // error message is shown.
                                dialog.dismiss();
                                Toast.makeText(context, R.string.generic_error_message, Toast.LENGTH_LONG).show();
                            }
                        }).execute();

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((SubCategoryViewHolder) holder, position);
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }


        public class SubCategoryViewHolder extends RecyclerView.ViewHolder {

            private ImageView image;
            private TextView title;


            public SubCategoryViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.img_priv);
                title = itemView.findViewById(R.id.cat_name);
            }
        }

    }

    /**
     * Registers a new sticker pack from the files in Stickers/packName and opens its details
     * screen. A null packName, or one that does not resolve to a folder strictly inside the
     * Stickers folder, returns without doing anything.
     */
    private void createStickerPack(String packName, String publisher, Uri trayUri) {
        File stickersBase = new File(
                StickerStorage.getStickerRoot() + StickerStorage.storeFolder + "Stickers");
        if (packName == null || !isInsideFolder(stickersBase, new File(
                StickerStorage.getStickerRoot() + StickerStorage.storeFolder
                        + "Stickers/" + packName))) {
            return;
        }
        // A fresh random identifier is made on every call, so downloading the same pack twice
        // yields two different identifiers.
        String identifier = UUID.randomUUID().toString();
        // The pack is built with the name, publisher and tray icon; its remaining four string
        // fields are left empty.
        StickerPacks.addPack(new StickerPack(
                identifier,
                packName,
                publisher,
                trayUri,
                "",
                "",
                "",
                "",
                this));
        fileNames = new ArrayList<>();

        File root = new File(
                StickerStorage.getStickerRoot() + StickerStorage.storeFolder + "Stickers");
        if (root.exists()) {
            // fileNames receives the name of every entry directly inside the Stickers folder.
            String[] fileList = root.list();
            Collections.addAll(fileNames, fileList);
        }

        // Looks the pack up again by the identifier just registered, so stickers are added to the
        // stored pack.
        stickerPack = StickerPacks.findPack(identifier);

        ArrayList<String> stickerNames = StickerStorage.listStickerNames(
                StickerStorage.getStickerRoot() + StickerStorage.storeFolder
                        + "Stickers/" + packName);
        String dirPath = StickerStorage.getStickerRoot() + StickerStorage.storeFolder
                + "Stickers/" + packName;
        // Each file in the pack folder is added as a file Uri, in the order listStickerNames
        // returns them.
        for (int i = 0; i < stickerNames.size(); i++) {
            String filePath = dirPath + "/" + stickerNames.get(i);
            File file = new File(filePath);
            Uri uriToStickerImage = Uri.fromFile(file);
            stickerPack.addSticker(uriToStickerImage, asFragmentActivity());
        }

        // The details screen finds the pack through the identifier extra and is told the pack is
        // newly created.
        Intent intent = new Intent(asFragmentActivity(), StickerPackDetailsActivity.class);
        intent.putExtra("show_up_button", true);
        intent.putExtra("sticker_pack", identifier);
        intent.putExtra("isNewlyCreated", true);
        startActivity(intent);
    }

    /**
     * Compares canonical paths, which resolve "..", "." and symbolic links. For example, with base
     * /s/Stickers, the target /s/Stickers/../other becomes /s/other and fails the check, while
     * /s/Stickers/Snow passes.
     */
    private static boolean isInsideFolder(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            // The trailing separator is required: a target equal to the base, or a sibling such as
            // /s/StickersOld, does not start with "/s/Stickers/" and fails.
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            // If either path cannot be resolved, the target counts as outside, so no pack is
            // created.
            return false;
        }
    }
}
