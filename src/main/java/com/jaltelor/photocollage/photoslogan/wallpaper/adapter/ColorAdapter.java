/*
 * Supplies swatch cells for a list of integers. In mode 1 each entry is a color that tints a
 * stroke rectangle; in any other mode each entry is a drawable resource id. A border marks the
 * single position passed to setSelectedPosition. Before any selection, no border shows. Every
 * getView call inflates and binds a fresh view instead of reusing convertView.
 */
package com.jaltelor.photocollage.photoslogan.wallpaper.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.artificialapps.photofactory.stickerfactory.R;

import java.util.ArrayList;

public class ColorAdapter extends BaseAdapter {
    private final ArrayList<Integer> colors;
    private final Activity activity;
    private final int displayMode;
    /**
     * Empty string means nothing is selected yet; otherwise it holds the selected position as
     * decimal text.
     */
    private String selectedIndex="";

    /**
     * Returns the position itself, not the color or resource value at that position.
     */
    public Object getItem(int position) {
        return position;
    }

    public ColorAdapter(Activity activity, ArrayList<Integer> colors, int mode) {
        this.activity = activity;
        this.colors = colors;
        this.displayMode=mode;

    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_text_color, null, false);
        ColorViewHolder holder = new ColorViewHolder();
        holder.image = view.findViewById(R.id.imageView);
        holder.border=view.findViewById(R.id.border);
        if(selectedIndex.equals(""))
            holder.border.setVisibility(View.GONE);
        else{
            // The position is compared as text: after setSelectedPosition(3), only the cell for
            // position 3 matches "3" and shows its border.
            if(selectedIndex.equals(String.valueOf(position)))
                holder.border.setVisibility(View.VISIBLE);
            else
                holder.border.setVisibility(View.GONE);
        }
        // Mode 1 tints the stroke drawable with the color value, otherwise the entry is a drawable resource
        if (displayMode == 1) {
            Drawable bg =activity.getResources().getDrawable(R.drawable.stroke_rect).mutate();
            // Using the color as the multiply factor tints the stroke to that color; mutate() keeps
            // the filter off the state shared with the other swatches.
            bg.setColorFilter(new LightingColorFilter(colors.get(position), colors.get(position)));
            holder.image.setImageDrawable(bg);
        } else
            holder.image.setImageResource(colors.get(position));
        return view;
    }

    /**
     * Refreshing the whole adapter rebuilds every cell, so the previously selected cell loses its
     * border. A value such as -1 matches no cell and hides every border.
     */
    public void setSelectedPosition(int pos){
        selectedIndex=String.valueOf(pos);
        notifyDataSetChanged();
    }


    public int getCount() {
        return colors.size();
    }

    public long getItemId(int position) {
        return position;
    }


    /**
     * Holds the two views for one call only; it is not stored on the view, so nothing is reused
     * between calls.
     */
    class ColorViewHolder {
        ImageView border;
        ImageView image;
    }
}
