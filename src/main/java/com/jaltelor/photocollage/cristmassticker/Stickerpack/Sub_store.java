/*
 * Shows the sticker sub-categories of one store category in a three-column grid and turns a tapped
 * one into a sticker pack. onCreate fetches the list with Retrofit, re-encodes the response body
 * to JSON with Gson and reads its "item_data" array into StickerCategory objects for StoreAdapter.
 * A tap on a tile opens a progress dialog and runs ZipDownloadTask for that category. When the
 * task completes, createStickerPack builds a pack from the downloaded folder, opens
 * StickerPackDetailsActivity for it and finishes this activity.
 */
package com.jaltelor.photocollage.cristmassticker.Stickerpack;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import com.artificialapps.photofactory.stickerfactory.R;
import com.dd.processbutton.iml.ActionProcessButton;
import com.google.gson.Gson;
import com.jaltelor.photocollage.cristmassticker.Rest.ApiClient;
import com.jaltelor.photocollage.cristmassticker.Rest.ApiInterface;
import com.jaltelor.photocollage.cristmassticker.Rest.StickerCategory;
import com.jaltelor.photocollage.cristmassticker.makerstudio.AdController;
import com.jaltelor.photocollage.cristmassticker.makerstudio.StickerPacks;
import com.jaltelor.photocollage.cristmassticker.makerstudio.StickerStorage;
import com.jaltelor.photocollage.cristmassticker.makerstudio.WhatsAppBasedCode.StickerPackDetailsActivity;
import com.jaltelor.photocollage.cristmassticker.makerstudio.WhatsAppBasedCode.StickerPack;
import com.jaltelor.photocollage.cristmassticker.makerstudio.ZipDownloadTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class Sub_store extends AppCompatActivity {
    RecyclerView recyclerView;
    StoreAdapter adapter;

    /**
     * Pack built by the most recent createStickerPack call, looked up again from StickerPacks by
     * its identifier.
     */
    StickerPack stickerPack;
    RelativeLayout progressLayout;
    /**
     * Set by each tile tap and handed to ZipDownloadTask for that download.
     */
    public StickerCategory selectedCategory;
    /**
     * Replaced by createStickerPack with a new list of the entry names found in the store's
     * Stickers directory.
     */
    ArrayList<String> stickerFiles;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView below, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_sub_store);

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recyclerView = findViewById(R.id.rv_cat_list);
        progressLayout = findViewById(R.id.Rel_Progressbar);

        // The category id arrives under the "puzzle" extra; a missing extra gives null, which is
        // passed to getAll unchanged.
        final String categoryId = getIntent().getStringExtra("puzzle");

        ApiInterface apiService =
                ApiClient.getClient().create( ApiInterface.class);
        // Retrofit runs the request off the main thread and delivers the callbacks on the main
        // thread on Android, so the views can be touched directly inside them.
        Call call = apiService.getAll(categoryId);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                response.code();
                if (response.isSuccessful()) {
                    try {

                        ArrayList<StickerCategory> categories = new ArrayList<>();

                        Gson gson = new Gson();
                        // The body is serialized back to a JSON string so org.json can read it by
                        // key name rather than through a typed model.
                        String jsonString = gson.toJson(response.body());
                        JSONObject propertyObject = new JSONObject(jsonString);
                        // getJSONArray throws if "item_data" is missing or not an array; the catch
                        // below then shows the message as a toast and no adapter is set.
                        JSONArray menuItemsArray = propertyObject.getJSONArray("item_data");

                        for (int i = 0; i < menuItemsArray.length(); i++) {
                            JSONObject objectinArray = menuItemsArray.getJSONObject(i);
                            StickerCategory itemCategory = new StickerCategory();

                            // All six keys must be present: getString throws on a missing one,
                            // which aborts the whole list, not just this item.
                            itemCategory.setCatName(objectinArray.getString("cat_name"));
                            itemCategory.setImage(objectinArray.getString("image"));
                            itemCategory.setPreview(objectinArray.getString("preview"));
                            itemCategory.setPromo(objectinArray.getString("promo"));
                            itemCategory.setFolder(objectinArray.getString("folder"));
                            itemCategory.setSubcatName(objectinArray.getString("subcat_name"));
                            categories.add(itemCategory);
                        }
                        // Runs only on a successful, fully parsed response. An error answer or a
                        // parse failure leaves the progress layout visible.
                        progressLayout.setVisibility(View.GONE);
                        adapter = new StoreAdapter(Sub_store.this,categories);
                        GridLayoutManager layoutManager = new GridLayoutManager(Sub_store.this, 3);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(adapter);

                    } catch (Exception err) {
                        Toast.makeText(Sub_store.this, err.getMessage(), Toast.LENGTH_LONG).show();

                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // On a network failure the spinner is hidden and the error text is shown, leaving
                // the grid empty.
                progressLayout.setVisibility(View.GONE);
                Toast.makeText(Sub_store.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Binds each StickerCategory to a tile showing its preview image and sub-category name, and
     * starts the download-and-pack flow when the tile's image is tapped.
     */
    public class StoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<StickerCategory> categories;
        private Context context;
        private Activity activity;
        Display display;
        int displayHeight, displayWidth, itemSize;

        @Override
        public long getItemId(int position) {
            // The id is the adapter position, so it identifies a category only while the list
            // stays unchanged.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position gives every row its own view type, so a holder is only reused
            // for the same position.
            return position;
        }

        public StoreAdapter(Context context, ArrayList<StickerCategory> categories) {
            this.context = context;
            this.categories = categories;

            // The context must be an Activity; this cast and the display lookup below throw
            // ClassCastException otherwise.
            activity = (Activity) context;

            display = ((Activity) context).getWindowManager().getDefaultDisplay();
            displayHeight = display.getHeight();
            displayWidth = display.getWidth();

            // Integer math at 28 percent of screen width: a 1080-pixel-wide display gives 1080 *
            // 28 / 100 = 302.
            itemSize = (displayWidth * 28) / 100;
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((CategoryHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        public CategoryHolder inflateHolder(ViewGroup parent, int viewType) {

            View itemView = android.view.LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_cat_iteam, parent, false);
            // Replaces the constructor's context with the parent's, which bindHolder then uses for
            // Glide, the dialog and the toast.
            context = parent.getContext();
            return new CategoryHolder(itemView);
        }

        public void bindHolder(final CategoryHolder holder, final int position) {
            // Any exception during binding is only printed, which can leave the tile partly bound.
            try {
                // The preview path from the server is appended to a fixed base URL and loaded into
                // the tile.
                com.bumptech.glide.Glide.with(context).load("http://stickers.example/content/" + categories.get(position).getPreview()).into(holder.thumbnail);
                holder.nameText.setText(categories.get(position).getSubcatName());


                holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This is an activity field, so each tap overwrites it. onComplete reads
                        // this tile's own category, so the downloaded one is turned into a pack.
                        selectedCategory = categories.get(position);

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View dialogView = inflater.inflate(R.layout.progressdialog, null);
                        builder.setView(dialogView);
                        // The button starts disabled at progress 10 and only reaches 100 and
                        // becomes enabled in onComplete.
                        final ActionProcessButton btnDownload = dialogView.findViewById(R.id.btnDownload);
                        btnDownload.setEnabled(false);
                        btnDownload.setProgress(10);
                        RelativeLayout nativeContainer = dialogView.findViewById(R.id.nativeads);
                        // The ad callbacks do nothing, so the download below starts whether or not
                        // the ad loads.
                        AdController adController = new AdController();
                       adController.showNative(context, nativeContainer, new AdController.AdCallback() {
                            @Override
                            public void onFinished() {

                            }
                            @Override
                            public void onError(int errorCode) {

                            }
                           @Override
                           public void onLoaded() {

                           }
                        });

                        final AlertDialog dialog = builder.create();
                       dialog.setCanceledOnTouchOutside(false);

                        // The dialog is shown only while the hosting activity is not finishing;
                        // the download starts either way.
                        if (!((Activity) context).isFinishing()) {
                            try {
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // The task gets the tapped category and reports through this listener;
                        // only onComplete and onFailed act.
                        new ZipDownloadTask(context, selectedCategory, (new ZipDownloadTask.DownloadListener() {

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onComplete() {
                                btnDownload.setProgress(100);
                                // The preview.png inside the folder named after the sub-category
                                // becomes the pack's tray image URI.
                                Uri fileUri = Uri.fromFile(new File(StickerStorage.getStickerRoot() + StickerStorage.storeFolder + "Stickers/" + categories.get(position).getSubcatName() + "/preview.png"));
                                // createStickerPack starts the details screen and calls finish,
                                // which does not stop this method, so the two lines after it still
                                // run.
                                createStickerPack(categories.get(position).getSubcatName(),"Store",fileUri);
                                btnDownload.setEnabled(true);
                                dialog.dismiss();
                            }

                            @Override
                            public void onWorking() {

                            }

                            @Override
                            public void onFailed() {
                                // On failure the dialog closes and a generic error toast is shown;
                                // no pack is created.
                                dialog.dismiss();
                                Toast.makeText(context, R.string.generic_error_message, Toast.LENGTH_LONG).show();
                            }
                        })).execute();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Holds the tile's preview image, which is also the tap target, and its name label.
         */
        public class CategoryHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            TextView nameText;

            public CategoryHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.img_priv);
                nameText = itemView.findViewById(R.id.text_cat_name);
            }
        }
    }
    /**
     * Registers a pack named after the sub-category with publisher "Store" and four empty strings
     * for the remaining text fields. It then fills the pack from that sub-category's download
     * folder and opens its details screen.
     */
    private  void createStickerPack(String  packName,String  publisher,Uri uri)
    {
        // A fresh random identifier per call; the same value is used to look the pack up below and
        // is passed to the details screen.
        String identifier = UUID.randomUUID().toString();
        StickerPack newPack;
        newPack = new StickerPack(
                identifier,
                packName,
                publisher,
                uri,
                "",
                "",
                "",
                "",
                this);

        StickerPacks.addPack(newPack);
        stickerFiles =new ArrayList<>();

        File stickerStorageDirectory = new File(StickerStorage.getStickerRoot() + StickerStorage.storeFolder+ "Stickers");
        // The directory listing is read only if the Stickers directory exists; otherwise
        // stickerFiles stays empty.
        if (stickerStorageDirectory.exists()) {
            String[] list = stickerStorageDirectory.list(); // listing all the pack directory
            Collections.addAll(stickerFiles, list);
        }
        stickerPack = StickerPacks.findPack(identifier);
        ArrayList<String> stickerNames = StickerStorage.listStickerNames(StickerStorage.getStickerRoot()+ StickerStorage.storeFolder+"Stickers/"+ packName);
        String srcPath =StickerStorage.getStickerRoot() + StickerStorage.storeFolder + "Stickers/"+packName;
        // Each name listed for the sub-category folder becomes a file URI under that folder and is
        // added to the pack in list order.
        for (int index = 0; index < stickerNames.size(); index++) {
            String stickerPath = srcPath + "/" + stickerNames.get(index) ;
            Uri stickerUri = Uri.fromFile(new File(stickerPath));
            stickerPack.addSticker(stickerUri, this);
        }

        // The details screen receives the pack by its identifier, with flags for the up button and
        // for a newly created pack.
        final Intent intent_details_activity = new Intent(Sub_store.this  , StickerPackDetailsActivity.class);
        intent_details_activity.putExtra("show_up_button",true);
        intent_details_activity.putExtra("sticker_pack",identifier);
        intent_details_activity.putExtra("isNewlyCreated",true);
        startActivity(intent_details_activity);
        // Finishing removes the store from the back stack, so leaving the details screen does not
        // return here.
        finish();

    }
}
