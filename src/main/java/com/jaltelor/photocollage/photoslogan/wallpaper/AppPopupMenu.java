/*
 * Builds the app's popup menu with six fixed text entries, the first flagged as selected, drawn
 * with rounded corners, a shadow, grey text on white and a red background for the selected entry.
 * The menu is bound to the given lifecycle owner, and item clicks go to the caller's listener, so
 * the caller decides what each entry does.
 */
package com.jaltelor.photocollage.photoslogan.wallpaper;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.graphics.Color;

import com.artificialapps.photofactory.stickerfactory.R;
import com.skydoves.powermenu.PowerMenu;
import com.skydoves.powermenu.OnMenuItemClickListener;
import com.skydoves.powermenu.PowerMenuItem;
import com.skydoves.powermenu.MenuAnimation;

public class AppPopupMenu {
    public static PowerMenu createMenu(Context context, LifecycleOwner lifecycleOwner, OnMenuItemClickListener<PowerMenuItem> onMenuItemClickListener) {
        return new PowerMenu.Builder(context)
                .addItem(new PowerMenuItem("More App", true))
                .addItem(new PowerMenuItem("Rate App", false))
                .addItem(new PowerMenuItem("Privacy", false))
                .addItem(new PowerMenuItem("Share App", false))
                .addItem(new PowerMenuItem("DMCA Policy", false))
                .addItem(new PowerMenuItem("License", false))
                .setLifecycleOwner(lifecycleOwner)
                .setAnimation(MenuAnimation.SHOWUP_TOP_LEFT)
                .setMenuRadius(10.0f)
                .setMenuShadow(10.0f)
                .setTextColor(context.getResources().getColor(R.color.md_grey_800))
                .setSelectedTextColor(Color.WHITE)
                .setMenuColor(Color.WHITE)
                .setSelectedMenuColor(context.getResources().getColor(R.color.red_popup))
                .setOnMenuItemClickListener(onMenuItemClickListener).build();
    }
}
