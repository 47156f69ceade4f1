package com.jaltelor.photocollage.photoslogan.wallpaper.helper;

import android.content.Context;

public class DialogHelper2 {

    /**
     * One-button notice that the content named by the label is not available.
     */
    public static void showMessage(Context context, String label, DialogHelper.ChoiceListener listener) {
        new DialogHelper(context).showMessage("", label + "not available right now, please try again later.", "OK", true, listener);
    }

    public static void showConfirmDialog(Context context, String title, String message, String button1, String button2, String button3, DialogHelper.ChoiceListener listener) {
        new DialogHelper(context).buildDialog(title, message, button1, button2, button3, true, listener);
    }
}
