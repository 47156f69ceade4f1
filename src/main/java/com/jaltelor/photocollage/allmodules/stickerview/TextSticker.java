/*
 * Lays out the string with a TextPaint into a cached StaticLayout and sizes the box from it.
 * setText and setTypeface drop the cache, and getLayout rebuilds it on the next size query or
 * draw. Colour and alpha are applied only at draw, so changing them keeps the layout.
 */
package com.jaltelor.photocollage.allmodules.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * A sticker of text over a background drawable. Its box is the text's size plus a margin, and at
 * least the drawable's size; the drawable is stretched over the box.
 */
public class TextSticker extends Sticker {

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final int margin;
    private Drawable drawable;
    private String text = "";
    private int textColor = Color.WHITE;
    private int textAlpha = 255;
    private StaticLayout layout;

    public TextSticker(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // The text is 28 dp and the margin 8 dp; at density 2 that is 56 px and 16 px.
        paint.setTextSize(28 * density);
        margin = Math.round(8 * density);
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        layout = null;
    }

    public Typeface getTypeface() {
        return paint.getTypeface();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        layout = null;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {
        paint.setShadowLayer(radius, dx, dy, color);
    }

    /** Lays the text out again for its current text and typeface, which sets the box size. */
    public void resizeText() {
        // The layout is as wide as the widest line, so only explicit line breaks wrap. Empty text
        // measures 0, and the layout is then kept 1 px wide.
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
        layout = new StaticLayout(text, paint, Math.max(width, 1), Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
    }

    private StaticLayout getLayout() {
        if (layout == null) {
            resizeText();
        }
        return layout;
    }

    @Override
    int getWidth() {
        // Example with margin 16: text laid out at 200x60 and a 300x50 drawable give a 300x92 box.
        return Math.max(getLayout().getWidth() + 2 * margin, drawable == null ? 0 : drawable.getIntrinsicWidth());
    }

    @Override
    int getHeight() {
        return Math.max(getLayout().getHeight() + 2 * margin, drawable == null ? 0 : drawable.getIntrinsicHeight());
    }

    @Override
    void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        }
        paint.setColor(textColor);
        // Alpha is set after the colour, since setColor also replaces the paint's alpha with the
        // colour's own.
        paint.setAlpha(textAlpha);
        canvas.save();
        // Centres the text in the box: a box 300 wide and a layout 200 wide shift it 50 px right.
        canvas.translate((getWidth() - getLayout().getWidth()) / 2f, (getHeight() - getLayout().getHeight()) / 2f);
        getLayout().draw(canvas);
        canvas.restore();
    }
}
