package com.jaltelor.photocollage.photoslogan.wallpaper.activity;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.jaltelor.photocollage.allmodules.fragmentutil.FragmentLauncher;

/**
 * Base of the screens with a toolbar and the gallery photo picker: the subclass names its layout,
 * toolbar and picker container, and a photo picked in the picker opens the editor.
 */
public abstract class ToolbarBaseActivity extends AppCompatActivity {

    /**
     * activity and context are both this screen; appContext outlives it.
     */
    protected AppCompatActivity activity;
    protected Context context;
    protected Context appContext;
    protected PickedImage pickedImage = new PickedImage();

    protected abstract int getLayoutId();

    protected abstract int getToolbarId();

    protected abstract int getFragmentContainerId();

    protected abstract boolean shouldShowBackButton();

    public abstract void myClickHandler(View view);

    protected abstract void reopenWithSelection();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = this;
        appContext = getApplicationContext();
        // The layout must be set before the toolbar is looked up in it.
        setContentView(getLayoutId());
        // getToolbarId must name a Toolbar inside the layout from getLayoutId.
        setSupportActionBar((Toolbar) findViewById(getToolbarId()));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(shouldShowBackButton());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the photo picker in the fragment container; without read access it asks for it (code 2)
     * instead. A picked photo opens the editor with the given selection. The first three flags are
     * not used by this picker.
     */
    protected void openGallery(boolean flag1, boolean flag2, boolean flag3, final boolean isHomeResourceSelected,
                               final int catPos, final int catType) {
        // The answer comes back in onRequestPermissionsResult with code 2. The picker is not shown
        // until openGallery is called again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
            return;
        }
        // The id from the picker is used as a MediaStore image id.
        FragmentLauncher.showFragment(this, getFragmentContainerId(), null, (id, position) -> {
            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            pickedImage.path = uri.toString();
            startActivity(new Intent(this, SloganActivity.class)
                    .putExtra("resultUri", uri)
                    .putExtra("isHomeResourceSelected", isHomeResourceSelected)
                    .putExtra("cat_pos", catPos)
                    .putExtra("cat_type", catType));
        });
    }

    public static class PickedImage {
        public String path;
    }
}
