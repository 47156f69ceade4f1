/*
 * Builds and shows an AlertDialog with up to three buttons. Each click goes to the matching
 * ChoiceListener method, and the dialog is then dismissed. The static helpers create a fresh
 * instance for each dialog. Each buildDialog call overwrites the listener and dialog fields, so
 * reusing one instance leaves clicks on an earlier dialog routed to the latest listener and
 * dismissing the latest dialog.
 */
package com.jaltelor.photocollage.photoslogan.wallpaper.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

public class DialogHelper {

    private AlertDialog dialog;

    private final Context context;
    private ChoiceListener listener;

    public DialogHelper(Context context) {
        this.context = context;
    }

    public void showMessage(String title, String message, String button1, boolean cancelable, ChoiceListener listener) {
        // Empty second and third labels make buildDialog skip the negative and neutral buttons,
        // leaving only the positive one.
        buildDialog(title, message, button1, "", "", cancelable, listener);
    }

    /**
     * One-button notice that the content named by the label is not available.
     */
    public static void showMessage(Context context, String label, ChoiceListener listener) {
        // The label is joined to the text with no space between, so callers add any trailing
        // separator themselves.
        new DialogHelper(context).showMessage("", label + "not available right now, please try again later.", "OK", true, listener);
    }

    public static void showConfirmDialog(Context context, String title, String message, String button1, String button2, String button3, ChoiceListener listener) {
        new DialogHelper(context).buildDialog(title, message, button1, button2, button3, true, listener);
    }

    /**
     * A button is added only when its label is non-empty: button1 maps to positive, button2 to
     * negative and button3 to neutral.
     */
    private void buildDialog(String title, String message, String button1, String button2, String button3, boolean cancelable, ChoiceListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        this.listener = listener;
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        if (!TextUtils.isEmpty(button1)) {
            builder.setPositiveButton(button1, this::onFirstClick);
        }
        if (!TextUtils.isEmpty(button3)) {
            builder.setNeutralButton(button3, this::onThirdClick);
        }
        if (!TextUtils.isEmpty(button2)) {
            builder.setNegativeButton(button2, this::onSecondClick);
        }
        builder.setCancelable(cancelable);
        // If create or show throws, the stack trace is printed and the exception is swallowed.
        try {
            dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onFirstClick(DialogInterface dialogInterface, int i) {
        // The DialogInterface button constant passes through unchanged as the choice.
        listener.onFirstChoice(i);
        dialog.dismiss();
    }

    private void onSecondClick(DialogInterface dialogInterface, int i) {
        listener.onSecondChoice(i);
        dialog.dismiss();
    }

    private void onThirdClick(DialogInterface dialogInterface, int i) {
        listener.onThirdChoice(i);
        dialog.dismiss();
    }

    public interface ChoiceListener {
        void onFirstChoice(int choice);

        void onSecondChoice(int choice);

        void onThirdChoice(int choice);
    }

}
