/*
 * Lists the files of a fixed sticker media folder under external storage as numbered packs of up
 * to 30, one card per batch with up to five previews. Tapping a card shows the progress dialog,
 * builds a new sticker pack from every file of that batch, and rewires the dialog's button to open
 * the pack's details screen. The batches are made once in onCreate as subList views over a single
 * file list, and the adapter reads that same batch list. As in Main2Activity, showProgressDialog
 * must run in onCreate before createStickerPack or onResume touch the dialog and its button, and
 * back leaves the task for HomeFactory.
 */
package com.jaltelor.photocollage.cristmassticker.makerstudio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.artificialapps.photofactory.stickerfactory.R;
import com.bumptech.glide.Glide;
import com.dd.processbutton.iml.ActionProcessButton;
import com.jaltelor.photocollage.cristmassticker.makerstudio.AdController;
import com.jaltelor.photocollage.cristmassticker.makerstudio.StickerPacks;
import com.jaltelor.photocollage.cristmassticker.makerstudio.WhatsAppBasedCode.StickerPackDetailsActivity;
import com.jaltelor.photocollage.cristmassticker.makerstudio.WhatsAppBasedCode.StickerPack;
import com.jaltelor.photocollage.photoslogan.wallpaper.activity.HomeFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Whatsticker extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ArrayList<FolderItem> folderItems;
    private ArrayList<String> stickerPaths;
    /**
     * Each entry is a subList view of the local file list built in onCreate; that list is never
     * changed afterwards, so the views stay valid.
     */
    List<List<String>> stickerBatches;
    /**
     * Built from the external storage root plus a fixed relative path, and only read in onCreate.
     */
    String stickerDir;
    public StickerAdapter stickerAdapter;
    AlertDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main2);
        RelativeLayout bannerLayout = findViewById(R.id.Rel_banner);
        // Called before anything else here so that downloadButton and progressDialog exist;
        // onResume, which runs after onCreate, dismisses this start-up dialog.
        showProgressDialog();

        AdController adController = new AdController();
        adController.showBanner(this, bannerLayout);

        recyclerView = findViewById(R.id.recycler_view);
        folderItems = new ArrayList<FolderItem>();
        stickerPaths = new ArrayList<String>();
        stickerBatches = new ArrayList<>();
        // The storage root File is concatenated through its path string.
        stickerDir = Environment.getExternalStorageDirectory() + "/WhatsApp/Media/Whatsapp Stickers";


        // File.list returns null when the path is not a readable directory, and the null check
        // below turns that into an empty list and so zero cards; the listing order is not
        // guaranteed, so batch membership depends on the file system.
        String[] names = new File(stickerDir).list();
        List<String> files = new ArrayList<>();

        if (names != null)
            for (int i = 0; i < names.length; i++)
                files.add(stickerDir + "/" + names[i]);

        // Split the stickers into packs of 30
        int chunkSize = 30;

        // Example: 65 files give i = 0, 30, 60 and batches of 30, 30 and 5, with Math.min keeping
        // the last subList inside the list; zero files give no batches.
        for (int i = 0; i < files.size(); i += chunkSize) {
            // subList returns a view backed by files rather than a copy.
            List<String> list = files.subList(i, Math.min(i + chunkSize, files.size()));
            // Prints each batch's paths to standard output.
            System.out.println(list);
            stickerBatches.add(list);
        }


        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Built only after every batch exists; setupRecycler then attaches it.
        stickerAdapter = new StickerAdapter(this, this, stickerBatches);
        setupRecycler();
    }

    @Override
    public void onBackPressed() {
        // The same exit as Main2Activity: the task is finished and HomeFactory is started, so back
        // never returns to an earlier screen.
        finish();
        finishAffinity();
        startActivity(new Intent(this, HomeFactory.class));
    }

    /**
     * Binds one card per batch from the shared batch list; unlike Main2Activity's adapter it
     * tracks no seen state and leaves newTabLabel as the layout inflates it.
     */
    public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

        private final Activity activity;

        private List<List<String>> stickerBatches = null;
        private Context context;


        public StickerAdapter(Activity activity, Context context, List<List<String>> files) {
            this.activity = activity;
            this.context = context;
            // The adapter shares the activity's batch list.
            this.stickerBatches = files;
        }

        @Override
        public StickerAdapter.StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Reuses the folder_l card layout that Main2Activity's adapter inflates.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_l, parent, false);
            return new StickerAdapter.StickerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(StickerAdapter.StickerViewHolder holder, int position) {
            // A raw List type, so elements come back as Object and are turned into paths with
            // toString.
            final List list = stickerBatches.get(position);

            // A recycled holder still shows the previews of the batch it was bound to before.
            for (ImageView preview : new ImageView[]{holder.preview1, holder.preview2, holder.preview3,
                    holder.preview4, holder.preview5})
                Glide.with(context).clear(preview);

            // The same cumulative preview pattern as in Main2Activity. A batch of 2 loads preview1
            // twice.
            if (list.size() >= 1) {
                Uri uri = Uri.fromFile(new File(list.get(0).toString()));
                Glide.with(context)
                        .load(uri)
                        .into(holder.preview1);
            }

            // With exactly 2 files this is the last block that runs, so preview3 to preview5 stay
            // cleared.
            if (list.size() >= 2) {
                Uri uri = Uri.fromFile(new File(list.get(0).toString()));
                Uri uri2 = Uri.fromFile(new File(list.get(1).toString()));
                Glide.with(context)
                        .load(uri)
                        .into(holder.preview1);
                Glide.with(context)
                        .load(uri2)
                        .into(holder.preview2);
            }

            if (list.size() >= 3) {
                Uri uri = Uri.fromFile(new File(list.get(0).toString()));
                Uri uri2 = Uri.fromFile(new File(list.get(1).toString()));
                Uri uri3 = Uri.fromFile(new File(list.get(2).toString()));
                Glide.with(context)
                        .load(uri)
                        .into(holder.preview1);
                Glide.with(context)
                        .load(uri2)
                        .into(holder.preview2);
                Glide.with(context)
                        .load(uri3)
                        .into(holder.preview3);
            }

            if (list.size() >= 4) {
                Uri uri = Uri.fromFile(new File(list.get(0).toString()));
                Uri uri2 = Uri.fromFile(new File(list.get(1).toString()));
                Uri uri3 = Uri.fromFile(new File(list.get(2).toString()));
                Uri uri4 = Uri.fromFile(new File(list.get(3).toString()));
                Glide.with(context)
                        .load(uri)
                        .into(holder.preview1);
                Glide.with(context)
                        .load(uri2)
                        .into(holder.preview2);
                Glide.with(context)
                        .load(uri3)
                        .into(holder.preview3);
                Glide.with(context)
                        .load(uri4)
                        .into(holder.preview4);
            }

            // Files after the fifth in a batch are never previewed.
            if (list.size() >= 5) {
                Uri uri = Uri.fromFile(new File(list.get(0).toString()));
                Uri uri2 = Uri.fromFile(new File(list.get(1).toString()));
                Uri uri3 = Uri.fromFile(new File(list.get(2).toString()));
                Uri uri4 = Uri.fromFile(new File(list.get(3).toString()));
                Uri uri5 = Uri.fromFile(new File(list.get(4).toString()));
                Glide.with(context)
                        .load(uri)
                        .into(holder.preview1);
                Glide.with(context)
                        .load(uri2)
                        .into(holder.preview2);
                Glide.with(context)
                        .load(uri3)
                        .into(holder.preview3);
                Glide.with(context)
                        .load(uri4)
                        .into(holder.preview4);
                Glide.with(context)
                        .load(uri5)
                        .into(holder.preview5);
            }

            // Numbered from 1, so position 0 reads "Tranding Pack1".
            holder.folderName.setText("Tranding Pack" + (position + 1));

            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reuses the dialog built in onCreate; createStickerPack then rewires its
                    // button.
                    progressDialog.show();

                    // The batch's first path becomes the Uri passed along with the pack name.
                    Uri uri = Uri.fromFile((new File(list.get(0).toString())));
                    // The pack name uses the same number, e.g. "Tranding1". The list is
                    // never empty here, because every batch has at least one file.
                    createStickerPack("Tranding" + (position + 1), "Store", uri, list);
                }
            });

        }

        @Override
        public int getItemCount() {
            // One card per batch, so 65 files give 3 cards.
            return stickerBatches.size();
        }

        /**
         * Holds the same views as Main2Activity's holder; newTabLabel is looked up but never
         * changed by this adapter.
         */
        public class StickerViewHolder extends RecyclerView.ViewHolder {

            public ImageView preview1, preview2, preview3, preview4, preview5;
            public TextView folderName;
            public TextView newTabLabel;
            public CardView cardView;


            public StickerViewHolder(View view) {
                super(view);
                newTabLabel = (TextView) view.findViewById(R.id.txt_newtab);
                folderName = (TextView) view.findViewById(R.id.txt_folder_name);
                cardView = (CardView) view.findViewById(R.id.cardView);
                preview1 = (ImageView) view.findViewById(R.id.img_folder1);
                preview2 = (ImageView) view.findViewById(R.id.img_folder2);
                preview3 = (ImageView) view.findViewById(R.id.img_folder3);
                preview4 = (ImageView) view.findViewById(R.id.img_folder4);
                preview5 = (ImageView) view.findViewById(R.id.img_folder5);
            }
        }
    }

    public void setupRecycler() {
        // A span count of 1 makes the grid a single-column list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(stickerAdapter);

    }

    /**
     * Replaced by each createStickerPack call with the pack found under its new identifier.
     */
    StickerPack stickerPack;
    ArrayList<String> pendingPaths;
    /**
     * Assigned in showProgressDialog; createStickerPack changes it, so that call must have run
     * first.
     */
    ActionProcessButton downloadButton;

    private void createStickerPack(String folderName, String publisherName, Uri uri, List<String> list) {

        // A new random UUID per tap, so tapping the same card twice creates two StickerPack
        // objects with the same name and different identifiers.
        final String identifier = UUID.randomUUID().toString();

        StickerPacks.addPack(new StickerPack(identifier, folderName, publisherName, uri, "", "", "", "", this));

        pendingPaths = new ArrayList<>();

        // Stickers go to the pack looked up by identifier, not to the object handed to addPack.
        stickerPack = StickerPacks.findPack(identifier);

        // Every sticker of the batch goes into the pack
        for (int i = 0; i < list.size(); i++) {
            // Batches hold up to 30 entries, so a full batch gives a 30-sticker pack.
            if (i < 30) {

                // Entries are already full paths from the listing in onCreate, so no folder prefix
                // is joined here.
                String imagepath = list.get(i).toString();

                Uri stickerUri = Uri.fromFile(new File(imagepath));
                stickerPack.addSticker(stickerUri, Whatsticker.this);

            }
        }

        // A Handler created on the main thread posts back to it; after one second the button reads
        // Finish, is enabled and shows progress 100, and until then it keeps the disabled state
        // from showProgressDialog.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                downloadButton.setText("Finish");
                downloadButton.setEnabled(true);
                downloadButton.setProgress(100);

            }
        }, 1000);

        // Replaces the previous listener, so the button opens the pack made by the latest tap.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed before the details screen starts; onResume closes it too when this screen
                // returns.
                progressDialog.dismiss();
                Intent intent = new Intent(Whatsticker.this, StickerPackDetailsActivity.class);
                intent.putExtra("show_up_button", true);
                // Only the identifier travels in the intent, under sticker_pack.
                intent.putExtra("sticker_pack", identifier);
                intent.putExtra("isNewlyCreated", true);
                startActivity(intent);
            }
        });


    }

    /**
     * Builds the one dialog shared by all taps: a custom layout holding a disabled process button
     * at progress 10 and a native ad container.
     */
    public void showProgressDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.progressdialog, null);
        builder.setView(view);
        // Kept in a field because createStickerPack changes its text, state and listener later.
        downloadButton = view.findViewById(R.id.btnDownload);
        downloadButton.setEnabled(false);
        downloadButton.setProgress(10);

        RelativeLayout nativeContainer = view.findViewById(R.id.nativeads);

        AdController adController = new AdController();
        // The callbacks do nothing, so whether the ad loads or fails does not change the dialog.
        adController.showNative(this, nativeContainer, new AdController.AdCallback() {

            @Override
            public void onLoaded() {


            }

            @Override
            public void onError(int errorCode) {

            }

            @Override
            public void onFinished() {

            }
        });


        progressDialog = builder.create();
        // Blocks only outside touches; back can still cancel the dialog, because setCancelable is
        // not changed.
        progressDialog.setCanceledOnTouchOutside(false);
        // While finishing, the dialog is created but not shown, so progressDialog is still
        // non-null for onResume.
        if (!isFinishing()) {

            try {
                // A transparent window background leaves the look to the inflated layout;
                // exceptions here are only printed.
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onResume() {
        // Runs after onCreate as well, so the start-up dialog closes once the screen is ready, and
        // again on every return to this screen.
        progressDialog.dismiss();
        super.onResume();
    }
}
