package com.jaltelor.photocollage.photoslogan.wallpaper;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.graphics.Color;

import com.artificialapps.photofactory.stickerfactory.R;
import com.skydoves.powermenu.PowerMenu;
import com.skydoves.powermenu.OnMenuItemClickListener;

/**
 * Builds the app's overflow menu with six fixed entries; only "More App" is created selected, all
 * others start unselected.
 */
public class AppPopupMenu {
    public static PowerMenu createMenu(Context mContext, LifecycleOwner lifecycleOwner, OnMenuItemClickListener<com.skydoves.powermenu.PowerMenuItem> onMenuItemClickListener) {
        return new com.skydoves.powermenu.PowerMenu.Builder(mContext)
                .addItem(new com.skydoves.powermenu.PowerMenuItem("More App", true))
                .addItem(new com.skydoves.powermenu.PowerMenuItem("Rate App", false))
                .addItem(new com.skydoves.powermenu.PowerMenuItem("Privacy", false))
                .addItem(new com.skydoves.powermenu.PowerMenuItem("Share App", false))
                .addItem(new com.skydoves.powermenu.PowerMenuItem("DMCA Policy", false))
                .addItem(new com.skydoves.powermenu.PowerMenuItem("License", false))
                .setLifecycleOwner(lifecycleOwner)
                .setAnimation(com.skydoves.powermenu.MenuAnimation.SHOWUP_TOP_LEFT)
                .setMenuRadius(10.0f)
                .setMenuShadow(10.0f)
                .setTextColor(mContext.getResources().getColor(R.color.md_grey_800))
                .setSelectedTextColor(Color.WHITE)
                .setMenuColor(Color.WHITE)
                .setSelectedMenuColor(mContext.getResources().getColor(R.color.red_popup))
                .setOnMenuItemClickListener(onMenuItemClickListener).build();
    }
}
