/*
 * start() drives at most two screens. It launches the launcher activity, then takes any activity
 * that launcher starts within 60 looper rounds and launches that one. The last activity's decor
 * view is handed to print and paint. Both walk the view tree recursively and skip any view that is
 * not VISIBLE, together with its whole subtree. The content server runs for the whole method and
 * is stopped in finally, even when a launch throws.
 */
package com.jaltelor.photocollage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

/**
 * The start command (README "Start"), not a test: starts the content server, launches the
 * manifest's launcher activity, follows it to the home screen, prints the visible view tree and
 * saves target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        ContentServerProcess server = new ContentServerProcess();
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Host setup: Fresco's SoLoader needs a native library folder.
            app.getApplicationInfo().nativeLibraryDir = Files.createTempDirectory("lib").toString();
            // Frames only as the clock moves: the home screen's pulsing ad restarts its animation forever.
            ShadowChoreographer.setPaused(true);
            // This intent resolves the manifest's launcher activity.
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = null;
            // Screen 0 is the launcher and screen 1 is whatever it started. The loop ends after
            // screen 0 when the launcher starts nothing.
            for (int screen = 0; screen < 2 && intent != null; screen++) {
                System.out.println("Starting " + intent.getComponent().getClassName());
                // setup() takes the activity through create, start and resume and makes it
                // visible.
                activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent).setup().get();
                // Clearing the intent makes the inner loop wait for a new start rather than reuse
                // the one just launched.
                intent = null;
                // Each round runs up to 60 times and gives 100 ms of looper time plus 50 ms of
                // real sleep, so background threads can post their results. Only screen 0 ends
                // early on a started activity; screen 1 always runs all 60 rounds to settle.
                for (int i = 0; i < 60 && intent == null; i++) {
                    // While the choreographer is paused, frames are drawn only as this call moves
                    // the clock forward.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(50);
                    if (screen == 0) {
                        intent = shadowOf(activity).getNextStartedActivity();
                    }
                }
            }
            View root = activity.getWindow().getDecorView();
            print(root, "");
            // The image takes the laid-out root's size and has no alpha channel.
            BufferedImage image = new BufferedImage(root.getWidth(), root.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            // The whole image is covered first, so any area that no view paints has one uniform
            // colour.
            g.fillRect(0, 0, root.getWidth(), root.getHeight());
            paint(root, g);
            ImageIO.write(image, "png", new File("target/home.png"));
            System.out.println("Screenshot: target/home.png");
        } finally {
            server.stop();
        }
    }

    /**
     * Robolectric's default graphics draw no pixels, so the screenshot is painted from the laid-out
     * views: background colours, bitmaps and texts, each clipped to its view (a text to its parent: the
     * default graphics measure a character as one pixel).
     */
    private static void paint(View view, Graphics2D g) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        int w = view.getWidth();
        int h = view.getHeight();
        // getCurrent picks the drawable for the current state, for example from a state list.
        Drawable background = view.getBackground() == null ? null : view.getBackground().getCurrent();
        if (background instanceof ColorDrawable) {
            g.setColor(new Color(((ColorDrawable) background).getColor(), true));
            g.fillRect(0, 0, w, h);
        } else if (background instanceof GradientDrawable && ((GradientDrawable) background).getColor() != null) {
            // A GradientDrawable with a solid colour is painted as an oval that fills the view.
            g.setColor(new Color(((GradientDrawable) background).getColor().getDefaultColor(), true));
            g.fillOval(0, 0, w, h);
        }
        // An ImageView's own drawable takes precedence over the background; otherwise a bitmap
        // background is drawn.
        Drawable picture = view instanceof ImageView && ((ImageView) view).getDrawable() != null
                ? ((ImageView) view).getDrawable() : background;
        if (picture instanceof BitmapDrawable && ((BitmapDrawable) picture).getBitmap() != null) {
            Bitmap bitmap = ((BitmapDrawable) picture).getBitmap();
            // Android's ARGB pixel ints match TYPE_INT_ARGB, so pixels are copied one by one. The
            // copy is then scaled to the view's size whatever the ImageView's scale type is.
            BufferedImage pixels = new BufferedImage(bitmap.getWidth(), bitmap.getHeight(), BufferedImage.TYPE_INT_ARGB);
            for (int y = 0; y < bitmap.getHeight(); y++) {
                for (int x = 0; x < bitmap.getWidth(); x++) {
                    pixels.setRGB(x, y, bitmap.getPixel(x, y));
                }
            }
            g.drawImage(pixels, 0, 0, w, h, null);
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // The text size in pixels serves as the AWT point size. Under the xhdpi qualifier,
            // 14sp becomes 28.
            g.setFont(new Font(Font.SANS_SERIF, text.getTypeface() != null && text.getTypeface().isBold() ? Font.BOLD : Font.PLAIN,
                    (int) text.getTextSize()));
            g.setColor(new Color(text.getCurrentTextColor(), true));
            String line = text.getText().toString();
            // Centred text starts at half the free width: w = 200 and a string 80 wide give x =
            // 60. Any other horizontal gravity starts at the left padding.
            int x = (text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL
                    ? (w - g.getFontMetrics().stringWidth(line)) / 2 : text.getPaddingLeft();
            int y = (text.getGravity() & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL
                    ? (h - g.getFontMetrics().getHeight()) / 2 : text.getPaddingTop();
            // drawString places text on its baseline, so the ascent is added to the top edge.
            g.drawString(line, x, y + g.getFontMetrics().getAscent());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                Graphics2D inner = (Graphics2D) g.create();
                // Child positions are relative to the parent and shifted by the parent's scroll,
                // so a scrolled child is painted where it appears on screen.
                inner.translate(child.getLeft() - view.getScrollX(), child.getTop() - view.getScrollY());
                if (!(child instanceof TextView)) {
                    inner.clipRect(0, 0, child.getWidth(), child.getHeight());
                }
                paint(child, inner);
                // Each child paints on its own copy of the graphics, so its translation and clip
                // do not carry over to its siblings.
                inner.dispose();
            }
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id (NO_ID, -1) print no id. Any other id is shown by its resource entry
        // name.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level of depth adds two spaces of indent.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
