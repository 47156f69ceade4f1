/*
 * Shows the wallpaper list for one category. On creation it loads its layout, enables the action
 * bar home button, asks for storage write permission, reads the category index from the launching
 * intent and places a WallpaperListFragment for that index in the container. If the shared
 * DataHolder data is already loaded, the action bar title is set to that category's name.
 */
package com.jaltelor.photocollage.photoslogan.wallpaper.activity;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.artificialapps.photofactory.stickerfactory.R;
import com.jaltelor.photocollage.allmodules.wallpaper.fragment.WallpaperListFragment;
import com.jaltelor.photocollage.photoslogan.wallpaper.helper.DataHolder;

public class DailyWallpaperActivity extends AppCompatActivity{

    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        Bundle extras = getIntent().getExtras();
        // Stays at category 0 when the intent has no extras or lacks the wallpaperCat key.
        int wallpaperCat=0;
        if(extras!=null) {
            wallpaperCat = extras.getInt("wallpaperCat", 0);

        }
        showFragment(new WallpaperListFragment(wallpaperCat));
        // The guards cover missing or empty data; wallpaperCat is then used directly as a list
        // index, so it must lie within the wallpaper list.
        if (DataHolder.wallpaperData!=null&&DataHolder.wallpaperData.getWallpapers() != null && DataHolder.wallpaperData.getWallpapers().size() != 0)
            setToolbarTitle(DataHolder.wallpaperData.getWallpapers().get(wallpaperCat).getCategoryName());
    }



    private void setToolbarTitle(String title) {
        if (actionBar != null)
            actionBar.setTitle(title);
    }


    private void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment);
        // With the transaction on the back stack, the first back press pops the fragment instead
        // of leaving the activity.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Finishing after super closes the activity even when super only popped the fragment, so
        // one back press always leaves this screen.
        finish();
    }
}
