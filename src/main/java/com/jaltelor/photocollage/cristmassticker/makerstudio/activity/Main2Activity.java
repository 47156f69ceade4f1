/*
 * Shows the folders that StickerStorage groups from its gallery image paths as a one-column list
 * of cards, each with up to five previews and a label that is hidden once all of the folder's PNG
 * files appear in the stored new-tab list. Tapping a card shows the progress dialog, builds a new
 * sticker pack from up to 29 of the names StickerStorage.listStickerNames returns for that folder,
 * and rewires the dialog's button to open the pack's details screen. The dialog and its button are
 * built once, by showProgressDialog in onCreate, and every later pack shares them, so
 * createStickerPack and onResume rely on that call having run first. Back leaves the task and
 * starts HomeFactory.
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
import com.jaltelor.photocollage.cristmassticker.makerstudio.StickerStorage;
import com.jaltelor.photocollage.cristmassticker.makerstudio.WhatsAppBasedCode.StickerPackDetailsActivity;
import com.jaltelor.photocollage.cristmassticker.makerstudio.WhatsAppBasedCode.StickerPack;
import com.jaltelor.photocollage.photoslogan.wallpaper.activity.HomeFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class Main2Activity extends AppCompatActivity {

    private RecyclerView recyclerView;
    /**
     * Passed to StickerStorage.groupImagesByFolder together with the paths; the adapter keeps its
     * own copy of whatever that call returns.
     */
    private ArrayList<FolderItem> folderItems;
    /**
     * Read once in onCreate and grouped into folder entries there.
     */
    private ArrayList<String> folderPaths;
    public FolderAdapter folderAdapter;
    /**
     * Created by showProgressDialog during onCreate and reused for every tapped card; onResume and
     * the card clicks use it directly, so showProgressDialog has to run before either.
     */
    AlertDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main2);
        RelativeLayout bannerLayout = findViewById(R.id.Rel_banner);

        AdController adController = new AdController();
        adController.showBanner(this, bannerLayout);

        recyclerView = findViewById(R.id.recycler_view);
        folderItems = new ArrayList<FolderItem>();
        folderPaths = StickerStorage.getGalleryImagePaths(this);
        // Creates progressDialog and downloadButton, which createStickerPack and onResume use
        // later; the dialog shown here is dismissed again by onResume, which runs after onCreate.
        showProgressDialog();


        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // setupRecycler attaches folderAdapter, so the adapter must be assigned before that call.
        folderAdapter = new FolderAdapter(this, this, StickerStorage.groupImagesByFolder(folderPaths, folderItems));
        setupRecycler();
    }

    @Override
    public void onBackPressed() {
        // finishAffinity also closes the activities below this one in the task that share its
        // affinity, so back does not return to an earlier screen; HomeFactory is started fresh
        // instead.
        finish();
        finishAffinity();
        startActivity(new Intent(this, HomeFactory.class));
    }

    /**
     * Binds one card per folder entry; items, a private copy of the constructor's list, drives
     * both binding and getItemCount, while folderList keeps the caller's list itself.
     */
    public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {

        private final Activity activity;
        private final ArrayList<FolderItem> items;
        private ArrayList<FolderItem> folderList = null;
        private Context context;
        /**
         * Overwritten on each bind with the PNG paths of the folder being bound, so it only ever
         * holds the last bound folder's list.
         */
        private ArrayList<String> folderFiles;

        public FolderAdapter(Activity activity, Context context, ArrayList<FolderItem> items) {
            this.activity = activity;
            this.context = context;
            this.items = new ArrayList<FolderItem>();
            this.folderList = items;
            // Because of the copy, adding or removing entries in the caller's list later does not
            // change which cards are shown.
            this.items.addAll(items);
        }

        @Override
        public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_l, parent, false);
            return new FolderViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FolderViewHolder holder, int position) {
            final FolderItem folder = items.get(position);
            // A new TabPreferences per bind; it is only read from here.
            TabPreferences prefs = new TabPreferences(activity);
            folderFiles = StickerStorage.listPngFiles(context, folder.getPath());
            // A folder is marked as seen once all of its files are stored in the "new" tab list
            int count = 0;
            // loadNewTabs returns null when nothing is stored, and count then stays 0. Each match
            // adds one, so a stored duplicate counts twice: with 2 files where one path is stored
            // twice and the other not at all, count reaches 2. Each loadNewTabs call reads and
            // parses the stored JSON again.
            for (int i = 0; i < folderFiles.size(); i++) {
                File file = new File(folderFiles.get(i));
                if (prefs.loadNewTabs() != null) {
                    for (int j = 0; j < prefs.loadNewTabs().size(); j++) {
                        if (prefs.loadNewTabs().get(j).equals(file.getPath())) {
                            count++;
                        }
                    }
                }
            }
            // An empty PNG list gives 0 == 0, so a folder with no PNG files is marked too. Nothing
            // here sets the flag back to false, so a marked FolderItem stays marked while the
            // adapter lives.
            if (count == folderFiles.size())
                folder.setSelected(true);

            // The label is set both ways because a recycled holder may still carry the visibility
            // of its previous folder.
            if (folder.isSelected())
                holder.newTabLabel.setVisibility(View.GONE);
            else
                holder.newTabLabel.setVisibility(View.VISIBLE);

            // Previews use the raw directory listing, not folderFiles, so entries that are not PNG
            // can appear; File.list gives no guaranteed order, so which five files show depends on
            // the file system.
            String[] list = new File(folder.getPath()).list();


            // A recycled holder still shows the previews of the folder it was bound to before.
            for (ImageView preview : new ImageView[]{holder.preview1, holder.preview2, holder.preview3,
                    holder.preview4, holder.preview5})
                Glide.with(context).clear(preview);

            // These blocks are cumulative: with 3 files, the first three blocks all run and
            // preview1 is loaded three times.
            if (list.length >= 1) {
                Uri uri = Uri.fromFile(new File(folder.getPath() + "/" + list[0]));

                Glide.with(context)
                        .load(uri)
                        .into(holder.preview1);

            }

            // With exactly 2 entries this is the last block that runs, so preview3 to preview5
            // stay cleared by the loop above.
            if (list.length >= 2) {
                Uri uri = Uri.fromFile(new File(folder.getPath() + "/" + list[0]));
                Uri uri2 = Uri.fromFile(new File(folder.getPath() + "/" + list[1]));

                Glide.with(context)
                        .load(uri)
                        .into(holder.preview1);

                Glide.with(context)
                        .load(uri2)
                        .into(holder.preview2);
            }

            if (list.length >= 3) {
                Uri uri = Uri.fromFile(new File(folder.getPath() + "/" + list[0]));
                Uri uri2 = Uri.fromFile(new File(folder.getPath() + "/" + list[1]));
                Uri uri3 = Uri.fromFile(new File(folder.getPath() + "/" + list[2]));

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

            if (list.length >= 4) {
                Uri uri = Uri.fromFile(new File(folder.getPath() + "/" + list[0]));
                Uri uri2 = Uri.fromFile(new File(folder.getPath() + "/" + list[1]));
                Uri uri3 = Uri.fromFile(new File(folder.getPath() + "/" + list[2]));
                Uri uri4 = Uri.fromFile(new File(folder.getPath() + "/" + list[3]));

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

            // Entries after the fifth are never previewed.
            if (list.length >= 5) {
                Uri uri = Uri.fromFile(new File(folder.getPath() + "/" + list[0]));
                Uri uri2 = Uri.fromFile(new File(folder.getPath() + "/" + list[1]));
                Uri uri3 = Uri.fromFile(new File(folder.getPath() + "/" + list[2]));
                Uri uri4 = Uri.fromFile(new File(folder.getPath() + "/" + list[3]));
                Uri uri5 = Uri.fromFile(new File(folder.getPath() + "/" + list[4]));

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

            // Only the last path segment is shown, e.g. a path ending in /Cats shows Cats.
            holder.folderName.setText(new File(folder.getPath()).getName());

            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Reuses the dialog built in onCreate, whose button createStickerPack rewires
                    // below.
                    progressDialog.show();

                    Bundle bundle = new Bundle();
                    bundle.putString("FolderPath", folder.getPath());
                    // The folder is listed again at click time, so list[0] comes from this fresh
                    // listing and need not be the file shown in preview1.
                    String[] list = new File(folder.getPath()).list();

                    Uri uri = Uri.fromFile(new File(folder.getPath() + "/" + list[0]));

                    // The pack name comes from the adapter position, e.g. position 2 gives
                    // Sdcard2; the publisher is the literal Store.
                    createStickerPack("Sdcard" + position, "Store", uri, folder.getPath());



                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the copied list, so it matches the entries bound above.
            return items.size();
        }

        /**
         * Holds the views of one folder_l card; Whatsticker's adapter inflates the same layout.
         */
        public class FolderViewHolder extends RecyclerView.ViewHolder {

            public ImageView preview1, preview2, preview3, preview4, preview5;
            public TextView folderName;
            public TextView newTabLabel;
            public CardView cardView;

            public FolderViewHolder(View view) {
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
        // A span count of 1 turns the grid into a single-column list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(folderAdapter);

    }

    /**
     * Replaced on each tapped card by the pack found under that call's new identifier.
     */
    StickerPack stickerPack;
    ArrayList<String> pendingPaths;
    /**
     * Assigned in showProgressDialog; createStickerPack changes its text, progress and listener,
     * so that call must have run first.
     */
    ActionProcessButton downloadButton;

    private void createStickerPack(String folderName, String publisherName, Uri uri, String path) {

        // A fresh random UUID per tap, so tapping the same folder twice creates two StickerPack
        // objects with the same name and different identifiers.
        final String identifier = UUID.randomUUID().toString();

        StickerPacks.addPack(new StickerPack(identifier, folderName, publisherName, uri, "", "", "", "", this));

        pendingPaths = new ArrayList<>();

        // Stickers are added to the pack looked up by identifier from StickerPacks, not through a
        // local reference to the object handed to addPack.
        stickerPack = StickerPacks.findPack(identifier);

        ArrayList<String> stickerNames = StickerStorage.listStickerNames(path);

        // Only the first 29 stickers of the folder go into the pack
        for (int i = 0; i < stickerNames.size(); i++) {
            // Example: 40 names add indices 0 to 28; the loop still walks all 40 but skips the
            // rest.
            if (i < 29) {


                // Names are joined to the folder path with a slash, so this expects bare file
                // names from listStickerNames.
                String imagepath = path + "/" + stickerNames.get(i);

                Uri stickerUri = Uri.fromFile(new File(imagepath));
                stickerPack.addSticker(stickerUri, Main2Activity.this);

            }
        }
        // A Handler created on the main thread posts back to it, so one second later the button is
        // updated on the UI thread; until then it keeps the disabled state set in
        // showProgressDialog.
        new Handler().postDelayed(new Runnable() {
            public void run() {


                downloadButton.setText("Finish");
                downloadButton.setEnabled(true);
                downloadButton.setProgress(100);

            }
        }, 1000);

        // Replaces any listener from an earlier pack, so the button always opens the most recently
        // created pack.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the details screen starts; onResume also dismisses it whenever
                // this activity comes back.
                progressDialog.dismiss();
                Intent intent = new Intent(Main2Activity.this, StickerPackDetailsActivity.class);
                intent.putExtra("show_up_button", true);
                // Only the identifier travels in the intent, under sticker_pack.
                intent.putExtra("sticker_pack", identifier);
                intent.putExtra("isNewlyCreated", true);
                startActivity(intent);
            }
        });


    }

    public void showProgressDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.progressdialog, null);
        builder.setView(view);
        // Kept in a field because createStickerPack changes its text, progress and listener later.
        downloadButton = view.findViewById(R.id.btnDownload);
        downloadButton.setEnabled(false);
        // Disabled at progress 10 is the waiting state; the delayed task in createStickerPack
        // moves it to 100 and enables it.
        downloadButton.setProgress(10);

        RelativeLayout nativeContainer = view.findViewById(R.id.nativeads);

        AdController adController = new AdController();
        // All three callbacks are empty, so the dialog looks the same whether the ad loads or
        // fails.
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
        // Only outside touches are blocked; the back key can still cancel the dialog, since
        // setCancelable is left at its default.
        progressDialog.setCanceledOnTouchOutside(false);
        // While finishing, the dialog is created but not shown, so progressDialog is still
        // non-null for later dismiss calls.
        if (!isFinishing()) {

            try {
                // The transparent window background leaves the look to the inflated layout; any
                // exception from styling or showing is only printed.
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
        // again on each return to this screen.
        progressDialog.dismiss();
        super.onResume();
    }
}
