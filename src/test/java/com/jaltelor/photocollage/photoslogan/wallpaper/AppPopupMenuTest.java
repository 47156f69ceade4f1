/*
 * Checks under Robolectric that the menu from AppPopupMenu.createMenu drops down from an anchor
 * view with six titled rows, colours the first row white and the rest grey, passes a tapped row's
 * position to the click listener, and closes when dismissed.
 */
package com.jaltelor.photocollage.photoslogan.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.artificialapps.photofactory.stickerfactory.R;
import com.skydoves.powermenu.OnMenuItemClickListener;
import com.skydoves.powermenu.PowerMenu;
import com.skydoves.powermenu.PowerMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppPopupMenuTest {

    @Test
    public void menuListsTheLinksAndReportsTheTappedPosition() {
        // The anchor becomes the activity's content view, so showAsDropDown has a view that is
        // attached to a window.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View anchor = new View(activity);
        activity.setContentView(anchor);
        final List<Integer> clicked = new ArrayList<>();
        // The listener only records positions, so the final assertion can check both which row
        // fired and that it fired exactly once.
        PowerMenu menu = AppPopupMenu.createMenu(activity, activity, new OnMenuItemClickListener<PowerMenuItem>() {
            @Override
            public void onItemClick(int position, PowerMenuItem item) {
                clicked.add(position);
            }
        });

        // The home screen's onHamburger: show when closed, dismiss when open.
        menu.showAsDropDown(anchor);
        assertTrue(menu.isShowing());
        // Robolectric's application shadow keeps the latest popup window, and that window's
        // content view is the menu's list of rows.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        String[] titles = {"More App", "Rate App", "Privacy", "Share App", "DMCA Policy", "License"};
        assertEquals(titles.length, list.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            TextView row = (TextView) list.getAdapter().getView(i, null, list);
            assertEquals(titles[i], row.getText().toString());
            // Row 0 is expected in white and every other row in the md_grey_800 resource colour.
            assertEquals(i == 0 ? Color.WHITE : activity.getResources().getColor(R.color.md_grey_800),
                    row.getCurrentTextColor());
        }
        // Position 3 and id 3 point at "Share App", so the listener should have been called once,
        // which prints as "[3]".
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        assertEquals("[3]", clicked.toString());
        menu.dismiss();
        assertFalse(menu.isShowing());
    }
}
