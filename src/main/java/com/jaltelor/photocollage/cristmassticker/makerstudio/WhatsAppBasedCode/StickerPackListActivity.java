/*
 * Shows the user's sticker packs in a vertical list and walks them through creating a new pack: a
 * name and creator dialog, an icon prompt, a document picker, and then the details screen. Packs
 * come from the StickerPacks store, which is saved through DataArchiver on pause and destroy. Each
 * resume starts a background task that loads tray icons into the same pack objects the adapter
 * shows, then refreshes the list. Creation crosses an activity-result round trip, so the typed
 * name and creator wait in static fields until the picker returns. Back navigation shows an
 * interstitial and, once it finishes, clears the task and opens HomeFactory.
 */
package com.jaltelor.photocollage.cristmassticker.makerstudio.WhatsAppBasedCode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DividerItemDecoration;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.artificialapps.photofactory.stickerfactory.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.jaltelor.photocollage.cristmassticker.Stickerpack.Sticker_home;
import com.jaltelor.photocollage.cristmassticker.makerstudio.AdController;
import com.jaltelor.photocollage.cristmassticker.makerstudio.AppPrefs;
import com.jaltelor.photocollage.cristmassticker.makerstudio.DataArchiver;
import com.jaltelor.photocollage.cristmassticker.makerstudio.NewUserIntroActivity;
import com.jaltelor.photocollage.cristmassticker.makerstudio.StickerPacks;
import com.jaltelor.photocollage.cristmassticker.makerstudio.activity.AppSettings;
import com.jaltelor.photocollage.cristmassticker.makerstudio.activity.Main2Activity;
import com.jaltelor.photocollage.cristmassticker.makerstudio.activity.Whatsticker;
import com.jaltelor.photocollage.photoslogan.wallpaper.activity.HomeFactory;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public class StickerPackListActivity extends BackNavigationActivity {

    /**
     * Held so onPause can cancel the task that the latest onResume started.
     */
    StickerPackListActivity.PackLoadTask loadTask;
    /**
     * Set by pickTrayIcon just before the picker opens and read back when request 2319 returns,
     * because the dialog's text fields are gone by then.
     */
    public static String pendingPackName;
    public static String pendingCreator;
    /**
     * Assigned the application context in onCreate; no other assignment appears here.
     */
    public static Context appContext;
    /**
     * The list returned by StickerPacks.getPacks() in onCreate; both the adapter and PackLoadTask
     * work on this same list.
     */
    ArrayList<StickerPack> stickerPacks;
    ImageView addButton;
    private LinearLayoutManager layoutManager;
    private RecyclerView packList;
    private StickerPackAdapter packAdapter;
    private AppPrefs prefs;
    /**
     * Passed to every adapter built by setupPackList; it handles the add button and taps on a
     * whole row.
     */
    private StickerPackAdapter.PackItemListener itemListener = new StickerPackAdapter.PackItemListener() {

@Override
public void onAddPackClicked(StickerPack pack) {
    // Packs with 0 to 2 stickers get a toast and never reach DataArchiver; for example, 2 stickers
    // shows the toast and 3 calls addToWhatsApp.
    if(pack.getStickers().size()>=3){
    DataArchiver.addToWhatsApp(pack, StickerPackListActivity.this);
}else{
    Toast.makeText(getApplicationContext(),"Cannot add sticker pack to WhatsApp. It should have minimum of 3 stickers.", Toast.LENGTH_SHORT).show();
}
}

@Override
public void onPackClicked(Context context, StickerPack pack) {
    // Only the identifier string goes in the extras, not the pack object.
    Intent packIntent = new Intent(StickerPackListActivity.this, StickerPackDetailsActivity.class);
    packIntent.putExtra("show_up_button", true);
    packIntent.putExtra("sticker_pack", pack.identifier);
    startActivity(packIntent);
}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, because the framework rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sticker_pack_list);
        addButton=findViewById(R.id.Add_sticker);

        prefs = new AppPrefs(this);

        // The tap-target hint appears only when closeLabel is "open" and the stored hint flag is
        // set; pressing the focal target clears the flag, so the hint is not shown on later
        // launches.
        if (AppSettings.closeLabel .equals("open"))
        {
            if (prefs.getHintKey())
            {
                new MaterialTapTargetPrompt.Builder(this).setTarget(R.id.Add_sticker)
                        .setPrimaryText("Click Here To Add New Sticker Pack")
                        .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                            @Override
                            public void onPromptStateChanged(MaterialTapTargetPrompt tutorial, int step) {
                                if (step==MaterialTapTargetPrompt.STATE_FOCAL_PRESSED)
                                    prefs.setHintKey(false);
                            }
                        }).show();
            }
        }

        RelativeLayout bannerLayout=findViewById(R.id.Rel_banner);

        AdController adController=new AdController();
        adController.showBanner(StickerPackListActivity.this,bannerLayout);

        // loadPacks runs before getPacks so that the list is built from the loaded store.
        StickerPacks.loadPacks(this);

        // Fresco and SoLoader are initialized on every onCreate, before any pack images are shown.
        Fresco.initialize(this);
        StickerPackListActivity.appContext = getApplicationContext();
        SoLoader.init(this, false);

        packList =  findViewById(R.id.sticker_pack_list);
        stickerPacks = StickerPacks.getPacks();
        setupPackList(stickerPacks);

        // A share intent that carries EXTRA_STREAM is treated as an archive to import into the
        // store.
        final String action = getIntent().getAction();
        if (Intent.ACTION_SEND.equals(action)) {
            Bundle extras = getIntent().getExtras();
            if (extras.containsKey(Intent.EXTRA_STREAM)) {
                Uri fileUri = extras.getParcelable(Intent.EXTRA_STREAM);
                if (fileUri != null) {
                    DataArchiver.importArchive(fileUri, this);
                }
            }
        }

        // The call card is always hidden here, and the add button is always made visible.
        CardView callCard=findViewById(R.id.cardcallapp);
        callCard.setVisibility(View.GONE);

        addButton.setVisibility(View.VISIBLE);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCreatePackDialog();
            }
        });

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The AppSettings.title value picks a screen to open on top of this one: "store",
        // "sticker" or "sdcard". Any other value finishes this activity as soon as setup is done.
        if (AppSettings.title .equals("store"))
        {
            AppSettings.title .equals("");
            startActivity(new Intent(StickerPackListActivity.this,Whatsticker.class));
        }
        else if (AppSettings.title .equals("sticker"))
        {
            AppSettings.title .equals("");
            startActivity(new Intent(StickerPackListActivity.this,Sticker_home.class));
        }
        else if (AppSettings.title .equals("sdcard"))
        {
            AppSettings.title .equals("");
            startActivity(new Intent(StickerPackListActivity.this,Main2Activity.class));
        }
        else
        {
            finish();
        }

        // When lastTag is "yes", back handling runs at once, which means the interstitial and then
        // HomeFactory. lastTag is set back to empty in both branches.
        if (AppSettings.lastTag=="yes")
        {
            AppSettings.lastTag="";
            onBackPressed();
        }
        else
        {
            AppSettings.lastTag="";
        }
    }

    @Override
    public void onBackPressed() {

        // The screen is left only in onFinished; onLoaded and onError do nothing, so a back press
        // changes nothing until the ad flow reports that it has finished.
        AdController adController=new AdController();
        adController.showInterstitial(getActivity(),new AdController.AdCallback() {
            @Override
            public void onLoaded() {

            }

            @Override
            public void onError(int error) {

            }

            @Override
            public void onFinished() {
                // finishAffinity closes this activity and the ones below it in the task, and
                // HomeFactory is then started as the next screen.
                finishAffinity();
                finish();
                Intent intent =new Intent(StickerPackListActivity.this,HomeFactory.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        final String action = getIntent().getAction();
        // A new task runs on every resume over the current list, so icons picked for newly created
        // packs are loaded when the user comes back.
        loadTask = new PackLoadTask(this);
        loadTask.execute(stickerPacks);

        // A launch with no action starts a new instance with the action "Already created" and
        // finishes this one; the new instance has an action, so it does not restart again.
        if (action==null)
        {
            Log.v("Example","Force restart");
            Intent intent = new Intent(this, StickerPackListActivity.class);
            intent.setAction("Already created");
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Packs are saved here as well as in onDestroy. The cancel interrupts the running task,
        // and a cancelled AsyncTask does not call onPostExecute.
        DataArchiver.savePacks(StickerPacks.getPacks(),this);
        if(loadTask!=null && !loadTask.isCancelled()){
            loadTask.cancel(true);
        }
    }

    @Override
    protected void onDestroy() {
        DataArchiver.savePacks(StickerPacks.getPacks(),this);
        super.onDestroy();
    }

    public void setupPackList(List<StickerPack> packs) {
        // Each call builds a new adapter and adds another divider decoration to the same
        // RecyclerView.
        packAdapter = new StickerPackAdapter(packs, itemListener);
        packList.setAdapter(packAdapter);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        packList.addItemDecoration(new DividerItemDecoration(packList.getContext(), layoutManager.getOrientation()));
        packList.setLayoutManager(layoutManager);

        // The listener stays registered, so the column count is worked out again after every
        // layout pass.
        packList.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            updateGridColumns();
        });
    }

    private void updateGridColumns() {
        // Worked example with a minimum of 120px: a 500px preview gives 500/120 = 4 columns, a
        // 50px preview gives 0, which is raised to 1, and a 900px preview gives 7, which is capped
        // at 5.
        final int previewAreaMinSizePx=getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
        final int firstVisibleItemPosition=layoutManager.findFirstVisibleItemPosition();
        // The cast expects the adapter's holders to be PackViewHolder. If no item is laid out yet,
        // the holder is null and the column count stays as it was.
        final PackViewHolder mostVisibleHolder=(PackViewHolder)
                packList.findViewHolderForAdapterPosition(firstVisibleItemPosition);
        if (mostVisibleHolder != null) {
            final int previewAreaWidth=mostVisibleHolder.preview.getMeasuredWidth();
            final int columnCount=Math.min(
                    5,
                    Math.max(previewAreaWidth/previewAreaMinSizePx, 1));
            packAdapter.setColumnCount(columnCount);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 200, a cancelled result that carries validation_error is only logged.
        // Request 2319 is the icon picker launched by pickTrayIcon.
        if (requestCode==200) {
            if (resultCode == Activity.RESULT_CANCELED && data != null) {
                final String message=data.getStringExtra("validation_error");
                if (message != null) {
                    Log.e("StickerPackList",
                            "Validation failed:"+message);
                }
            }
        }
        else if (requestCode==2319) {
            // No data means the picker was dismissed, so no pack is created and the pending name
            // and creator stay as they were.
            if (data == null) {
                return;
            }
            Uri selectedImage=data.getData();
            // The persistable read grant keeps the icon URI readable after the app restarts.
            // requireNonNull throws if the result carries no URI.
            this.getContentResolver().takePersistableUriPermission(Objects.requireNonNull(selectedImage), Intent.FLAG_GRANT_READ_URI_PERMISSION);
            createStickerPack(pendingPackName, pendingCreator, selectedImage);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Only request code 1 is handled; a denial shows a notice whose button hands off to
            // NewUserIntroActivity.requestStoragePermission.
            case 1: {
                // An empty grantResults array shows nothing; the notice appears only when the
                // first permission comes back as not granted.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // permission was denied, show alert to explain permission
                    final AlertDialog alertDialog = new AlertDialog.Builder(this)
                            .setPositiveButton("Let's Go", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    NewUserIntroActivity.requestStoragePermission(StickerPackListActivity.this);
                                }
                            }).create();
                    alertDialog.setTitle("Notice!");
                    alertDialog.setMessage("We've recognized you denied the storage access permission for this app.\n\nIn order for this app to work, storage access is required.");
                    alertDialog.show();
                }
            }
        }
    }

    private void showCreatePackDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Create New Sticker Pack");
        builder.setMessage("Please specify title and creator for the pack.");

        LinearLayout llDlg=new LinearLayout(StickerPackListActivity.this);
        llDlg.setOrientation(LinearLayout.VERTICAL);

        final EditText etPacketName=new EditText(this);
        // Both fields share one LayoutParams object with 50px side margins and a 10px bottom
        // margin.
        etPacketName.setLines(1);

        LinearLayout.LayoutParams params=
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(50, 0, 50, 10);
        etPacketName.setLayoutParams(params);
        etPacketName.setHint("Pack Name");
        etPacketName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
        llDlg.addView(etPacketName);

        final EditText etCreatorName=new EditText(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            etCreatorName.setAutofillHints("name");
        }
        etCreatorName.setLines(1);
        etCreatorName.setLayoutParams(params);
        etCreatorName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
        etCreatorName.setHint("Creator");
        llDlg.addView(etCreatorName);

        builder.setView(llDlg);

        // The listener is left null here and attached after show(), because getButton returns null
        // until the dialog is shown. A listener set this way also keeps the dialog open when the
        // input fails the checks.
        builder.setPositiveButton("OK", null);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        final AlertDialog dialog=builder.create();
        dialog.show();
        final Button okButton=dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each empty field gets its own error, and the dialog moves on only when both
                // fields have text.
                if (TextUtils.isEmpty(etPacketName.getText()))
                   etPacketName.setError("Package name is required!");
                if (TextUtils.isEmpty(etCreatorName.getText()))
                    etCreatorName.setError("Creator is required!");
                if (!TextUtils.isEmpty(etPacketName.getText()) && !TextUtils.isEmpty(etCreatorName.getText())) {
                    dialog.dismiss();
                    showIconPrompt(etPacketName, etCreatorName);
                }
            }
        });

        etCreatorName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An Enter key-down or the IME Done action runs the same checks as OK. Returning
                // false leaves the default editor handling in place.
                if ((event != null && (event.getKeyCode()== KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) || actionId==EditorInfo.IME_ACTION_DONE) {
                    okButton.performClick();
                }
                return false;
            }
        });
    }

    private void showIconPrompt(EditText etPacketName, EditText etCreatorName) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Pick your pack's icon image");
        // The prompt cannot be cancelled, so "Let's go" is the only way on. The text is read from
        // the fields when the button is clicked.
        builder.setMessage("Now you will pick the new sticker pack's icon image.")
                .setCancelable(false)
                .setPositiveButton("Let's go", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        String packName = etPacketName.getText().toString();
                        String creator = etCreatorName.getText().toString();
                        pickTrayIcon(packName, creator);
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    private void createStickerPack(String packName, String creator, Uri selectedImage) {
        // A random UUID becomes the identifier. The pack is built with the chosen URI and four
        // empty strings, added to the store, and then opened in the details screen marked
        // isNewlyCreated.
        String identifier = UUID.randomUUID().toString();
        StickerPack pack = new StickerPack(identifier, packName, creator, selectedImage, "","","","", this);
        StickerPacks.addPack(pack);

        Intent packIntent = new Intent(StickerPackListActivity.this, StickerPackDetailsActivity.class);
        packIntent.putExtra("show_up_button", true);
        packIntent.putExtra("sticker_pack", identifier);
        packIntent.putExtra("isNewlyCreated", true);

        startActivity(packIntent);
    }

    private void pickTrayIcon(String packName, String creator) {
        // ACTION_OPEN_DOCUMENT returns a document URI that can take the persistable permission
        // requested in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("image/*");
        // The pending fields are set before the launch, and the request code 2319 links the result
        // back to them.
        pendingPackName = packName;
        pendingCreator = creator;

        startActivityForResult(intent, 2319);
    }

    /**
     * The task is static and holds the activity only through a WeakReference, so a running task
     * does not keep a finished activity in memory.
     */
    static class PackLoadTask extends AsyncTask<List<StickerPack>, Void, List<StickerPack>> {
        private final WeakReference<StickerPackListActivity> activityRef;
        PackLoadTask(StickerPackListActivity activity) {
            activityRef = new WeakReference<>(activity);
        }
        @SafeVarargs
        @Override
        protected final List<StickerPack> doInBackground(List<StickerPack>... lists) {
            // Only the first list is used. Icons are set in place on the same pack objects, so the
            // adapter's list sees them without being handed a new list.
            List<StickerPack> packs = lists[0];
            StickerPackListActivity activity = activityRef.get();
            // Once the activity has been collected, the packs come back with their icons
            // unchanged.
            if (activity == null) {
                return packs;
            }

            for (StickerPack pack : packs) {
                pack.setTrayImage(TrayIconLoader.loadIcon(activity, pack.trayIcon));
            }

            return packs;
        }

        @Override
        protected void onPostExecute(List<StickerPack> stickerPacks) {
            notifyAdapter(stickerPacks);
        }

        /**
         * notifyDataSetChanged redraws every row, since any pack's icon may have changed.
         */
        protected void notifyAdapter(List<StickerPack> packs) {
            final StickerPackListActivity activity = activityRef.get();
            // The refresh is skipped once the activity has been collected.
            if (activity != null) {
                activity.packAdapter.notifyDataSetChanged();
            }
        }
    }
}
