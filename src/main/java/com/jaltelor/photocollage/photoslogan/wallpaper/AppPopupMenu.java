package com.jaltelor.photocollage.photoslogan.wallpaper;

import android.arch.lifecycle.e_2;
import android.content.Context;
import android.graphics.Color;

import com.artificialapps.photofactory.stickerfactory.R;
import com.skydoves.powermenu.PowerMenu;
import com.skydoves.powermenu.d_2;

/**
 * Builds the app's overflow menu with six fixed entries; only "More App" is created selected, all
 * others start unselected.
 */
public class AppPopupMenu {
    public static PowerMenu createMenu(Context mContext, e_2 lifecycleOwner, d_2 onMenuItemClickListener) {
        // Builder methods are single letters, so each call's meaning rests on its argument type;
        // keep the order unless the library's builder is known.
        return new com.skydoves.powermenu.PowerMenu.Builder(mContext)
                .a(new com.skydoves.powermenu.PowerMenuItem("More App", true))
                .a(new com.skydoves.powermenu.PowerMenuItem("Rate App", false))
                .a(new com.skydoves.powermenu.PowerMenuItem("Privacy", false))
                .a(new com.skydoves.powermenu.PowerMenuItem("Share App", false))
                .a(new com.skydoves.powermenu.PowerMenuItem("DMCA Policy", false))
                .a(new com.skydoves.powermenu.PowerMenuItem("License", false))
                .a(lifecycleOwner)
                .a(com.skydoves.powermenu.MenuAnimation.SHOWUP_TOP_LEFT)
                .a(10.0f)
                .b(10.0f)
                .a(mContext.getResources().getColor(R.color.md_grey_800))
                .c(Color.WHITE)
                .b(Color.WHITE)
                .d(mContext.getResources().getColor(R.color.red_popup))
                .a(onMenuItemClickListener).a();
    }
}
