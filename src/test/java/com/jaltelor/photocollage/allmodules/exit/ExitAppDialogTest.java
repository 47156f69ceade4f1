/*
 * Drives ExitAppDialog on a plain Robolectric activity while the content server runs for the whole
 * class. The first test waits for two suggested apps to load. It then checks the pager pages, the
 * install button's store link, one step of auto-scroll, and that the dialog's positive button
 * finishes the activity. The second test makes four dialogs in turn on the same activity and
 * expects the rating prompt only at the third.
 */
package com.jaltelor.photocollage.allmodules.exit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.artificialapps.photofactory.stickerfactory.R;
import com.jaltelor.photocollage.ContentServerProcess;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

/** The exit dialog as the home screen uses it: made in onCreate, shown on back once it has apps. */
@RunWith(RobolectricTestRunner.class)
public class ExitAppDialogTest {
    @ClassRule
    public static final ContentServerProcess server = new ContentServerProcess();

    /**
     * JUnit makes a new instance for each test method, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void showsTheSuggestedAppsOverHttpsAndExitFinishes() throws Exception {
        ExitAppDialog exitAppDialog = new ExitAppDialog(activity);
        // Suggestions arrive from the server on another thread. The loop turns the main looper and
        // sleeps for up to 20 seconds, and a timeout shows up as a wrong count in the assert
        // below.
        long deadline = System.currentTimeMillis() + 20000;
        while (exitAppDialog.suggestedApps.isEmpty() && System.currentTimeMillis() < deadline) {
            idle(100);
            Thread.sleep(50);
        }
        assertEquals(2, exitAppDialog.suggestedApps.size());
        exitAppDialog.show();
        idle(100);

        View view = exitAppDialog.dialog.getCustomView();
        AutoScrollViewPager pager = view.findViewById(R.id.view_pager);
        assertEquals(View.GONE, view.findViewById(R.id.rlReviewApp).getVisibility());
        assertEquals(2, pager.getAdapter().getCount());
        View page = pager.getChildAt(0);
        assertEquals("Sample Camera", ((TextView) page.findViewById(R.id.tvAppName)).getText().toString());
        page.findViewById(R.id.btInstall).performClick();
        assertEquals(Uri.parse("market://details?id=com.example.samplecamera"),
                shadowOf(activity).getNextStartedActivity().getData());
        // 2.1 seconds of looper time is expected to be enough for one auto-scroll step, from page
        // 0 to page 1.
        idle(2100);
        assertEquals(1, pager.getCurrentItem());

        // android.R.id.button1 is the dialog's positive button.
        exitAppDialog.dialog.findViewById(android.R.id.button1).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void asksForARatingFromTheThirdOpeningUntilRated() {
        for (int opening = 1; opening <= 4; opening++) {
            View view = new ExitAppDialog(activity).dialog.getCustomView();
            // Openings 1 and 2 show the pager. Opening 4 is expected to show it again because a
            // rating was given at opening 3.
            boolean asks = opening == 3;
            assertEquals(asks ? View.VISIBLE : View.GONE, view.findViewById(R.id.rlReviewApp).getVisibility());
            assertEquals(asks ? View.GONE : View.VISIBLE, view.findViewById(R.id.view_pager).getVisibility());
            if (asks) {
                assertEquals("Photo Factory!", ((TextView) view.findViewById(R.id.tvHelpRateAppTip)).getText().toString());
                assertFalse(activity.isFinishing());
                ((RatingBar) view.findViewById(R.id.ratingBar)).setRating(5);
                // Setting the rating to 5 fires the bar's change listener as a user's rating
                // would. That is expected to open this app's own store page and finish the
                // activity.
                assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()),
                        shadowOf(activity).getNextStartedActivity().getData());
                assertTrue(activity.isFinishing());
            }
        }
    }
}
