/*
 * Builder only stores a layout resource, string resource ids, colours already resolved to ARGB
 * values, and the callback. build() passes it to the private constructor, which assembles the view
 * tree once: a vertical column holding the custom view and a button row. Both buttons use this
 * dialog as their click listener, so onClick tells them apart by their ids.
 */
package com.jaltelor.photocollage.allmodules.exit;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A plain dialog: the custom view above a row with the negative and the positive button. A button
 * tells the callback, then the dialog closes.
 */
public class MaterialDialog extends Dialog implements View.OnClickListener {

    private final ButtonCallback callback;
    private final View customView;

    private MaterialDialog(Builder builder) {
        super(builder.context);
        // A window feature can only be requested before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        callback = builder.callback;
        LinearLayout layout = new LinearLayout(builder.context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Inflating against the column without attaching lets the layout's root read its layout_
        // attributes; the view is then added by hand, either to the column or to the scroll view.
        customView = LayoutInflater.from(builder.context).inflate(builder.customViewRes, layout, false);
        if (builder.wrapInScrollView) {
            ScrollView scrollView = new ScrollView(builder.context);
            scrollView.addView(customView);
            layout.addView(scrollView);
        } else {
            layout.addView(customView);
        }
        LinearLayout buttons = new LinearLayout(builder.context);
        // The row is horizontal by default, and END gravity pushes both buttons to the trailing
        // edge.
        buttons.setGravity(Gravity.END);
        // Negative goes in first, so in a left-to-right layout it sits left of the positive
        // button.
        addButton(buttons, android.R.id.button2, builder.negativeText, builder.negativeColor);
        addButton(buttons, android.R.id.button1, builder.positiveText, builder.positiveColor);
        layout.addView(buttons);
        setContentView(layout);
    }

    private void addButton(LinearLayout buttons, int id, int text, int color) {
        Button button = new Button(getContext());
        button.setId(id);
        button.setText(text);
        button.setTextColor(color);
        button.setOnClickListener(this);
        buttons.addView(button);
    }

    @Override
    public void onClick(View v) {
        // Only the positive id is tested, so any other view, here the negative button, counts as
        // negative.
        if (v.getId() == android.R.id.button1) {
            callback.onPositive(this);
        } else {
            callback.onNegative(this);
        }
        // Dismissing after the callback lets the callback still read the custom view's widgets.
        dismiss();
    }

    public View getCustomView() {
        return customView;
    }

    public static class Builder {
        private final Context context;
        private int customViewRes;
        private boolean wrapInScrollView;
        private int positiveText;
        private int negativeText;
        private int positiveColor;
        private int negativeColor;
        private ButtonCallback callback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder customView(int layoutRes, boolean wrapInScrollView) {
            this.customViewRes = layoutRes;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        /**
         * Both text fields hold string resource ids and both must be set, because each button
         * looks its text up by id.
         */
        public Builder positiveText(int textRes) {
            this.positiveText = textRes;
            return this;
        }

        public Builder negativeText(int textRes) {
            this.negativeText = textRes;
            return this;
        }

        public Builder positiveColorRes(int colorRes) {
            // The colour is resolved at once through the Builder's context, so the dialog receives
            // ARGB values, not resource ids.
            this.positiveColor = context.getResources().getColor(colorRes);
            return this;
        }

        public Builder negativeColorRes(int colorRes) {
            this.negativeColor = context.getResources().getColor(colorRes);
            return this;
        }

        /** The dialog draws no widgets of its own (progress, check boxes) to tint. */
        public Builder widgetColorRes(int colorRes) {
            return this;
        }

        public Builder callback(ButtonCallback callback) {
            this.callback = callback;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }

    /**
     * Both methods are empty, so a subclass overrides only the button it needs.
     */
    public abstract static class ButtonCallback {
        public void onPositive(MaterialDialog dialog) {
        }

        public void onNegative(MaterialDialog dialog) {
        }
    }

    public static class DialogException extends RuntimeException {
        public DialogException(String message) {
            super(message);
        }
    }
}
