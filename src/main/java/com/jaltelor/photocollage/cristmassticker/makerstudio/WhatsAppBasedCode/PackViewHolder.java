package com.jaltelor.photocollage.cristmassticker.makerstudio.WhatsAppBasedCode;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.artificialapps.photofactory.stickerfactory.R;

/** One row of the pack list: tray, title, publisher, a strip of sticker previews and an add button. */
public class PackViewHolder extends RecyclerView.ViewHolder {
    ImageView tray;
    TextView title, publisher;
    LinearLayout preview;
    View addButton;

    /**
     * Looks the views up once per row view. The row layout must hold all five ids, or the matching
     * fields stay null.
     */
    public PackViewHolder(View itemView) {
        super(itemView);
        tray = itemView.findViewById(R.id.pack_tray);
        title = itemView.findViewById(R.id.pack_title);
        publisher = itemView.findViewById(R.id.pack_publisher);
        preview = itemView.findViewById(R.id.pack_preview);
        addButton = itemView.findViewById(R.id.pack_add);
    }
}
