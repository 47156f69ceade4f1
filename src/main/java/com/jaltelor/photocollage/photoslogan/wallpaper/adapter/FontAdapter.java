/*
 * Backs a RecyclerView of font samples drawn from two sources in order: the names in fontNames,
 * loaded from assets under typeface/, followed by the files currently in the typeface directory
 * from FileHelper. Each row's label is set in its font at bind time. The label is colored with the
 * selected color for the position passed to setSelectedPosition and white otherwise. Both
 * getItemCount and the file lookup list the directory again, so its contents must not change
 * between the two.
 */
package com.jaltelor.photocollage.photoslogan.wallpaper.adapter;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.artificialapps.photofactory.stickerfactory.R;
import com.jaltelor.photocollage.photoslogan.wallpaper.helper.FileHelper;

import java.io.File;
import java.util.List;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {
    private final Activity activity;
    private final List<String> fontNames;
    private final File fontDir;
    private AssetManager assets;
    /**
     * Empty until setSelectedPosition runs; after that it holds the position as decimal text,
     * which is parsed back during binding.
     */
    private String selectedIndex="";

    public FontAdapter(Activity activity, List<String> fontNames) {
        this.activity = activity;
        this.fontNames = fontNames;
        this.fontDir = FileHelper.getTypefacesDir(this.activity);
        this.assets = this.activity.getAssets();
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.adapter_font, parent, false);
        return new FontViewHolder(v);
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, int position) {
        if(selectedIndex.equals(""))
            holder.label.setTextColor(ContextCompat.getColor(activity,R.color.white));
        else {
            // selectedIndex only ever receives String.valueOf of an int, so parseInt returns that
            // same number.
            if (position == Integer.parseInt(selectedIndex))
                holder.label.setTextColor(ContextCompat.getColor(activity,R.color.Button_Selected_Color));
            else
                holder.label.setTextColor(ContextCompat.getColor(activity, R.color.white));
        }
        // Position 0 is the default typeface, then the asset fonts, then the fonts stored in the typeface folder
        Typeface typeface = Typeface.DEFAULT;
        // The name at index 0 of fontNames is never loaded; that row always shows the default
        // typeface.
        if (position != 0) {
            if (position < this.fontNames.size()) {
                typeface = Typeface.createFromAsset(this.assets, "typeface/" + this.fontNames.get(position));
            } else {
                try {
                    // With 5 font names, position 7 maps to directory entry 7 - 5 = 2, the third
                    // file. File.list gives no fixed order, so which file sits at an index depends
                    // on the platform. On a load failure the trace is printed and the row keeps
                    // the default typeface.
                    typeface = Typeface.createFromFile(FileHelper.getTypefacesDir(activity).toString() + "/" + this.fontDir.list()[position - this.fontNames.size()]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        holder.label.setTypeface(typeface);
    }

    @Override
    public int getItemCount() {
        // Row count is the asset names plus the directory entries, for example 5 + 3 = 8 rows.
        return this.fontNames.size() + this.fontDir.list().length;
    }

    /**
     * Rebinding every row puts the previously selected row back to white.
     */
    public void setSelectedPosition(int pos){
        selectedIndex=String.valueOf(pos);
        notifyDataSetChanged();

    }

    /**
     * Holds the label that onBindViewHolder styles with a font and a selection color.
     */
    public class FontViewHolder extends RecyclerView.ViewHolder {
        final TextView label;

        FontViewHolder(View view) {
            super(view);
            this.label = view.findViewById(R.id.textView);
        }

    }
}
