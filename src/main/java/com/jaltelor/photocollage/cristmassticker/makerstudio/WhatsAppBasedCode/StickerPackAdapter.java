/*
 * Binds the shared pack list to PackViewHolder rows and sends row taps and add-button taps to a
 * PackItemListener. The list is held by reference, so its owner must notify the adapter after
 * changing it. setColumnCount sets how many sticker previews each row shows.
 */
package com.jaltelor.photocollage.cristmassticker.makerstudio.WhatsAppBasedCode;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.artificialapps.photofactory.stickerfactory.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/** The pack list; each row previews the first columnCount stickers of its pack. */
public class StickerPackAdapter extends RecyclerView.Adapter<PackViewHolder> {

    public interface PackItemListener {
        void onAddPackClicked(StickerPack pack);

        void onPackClicked(Context context, StickerPack pack);
    }

    private final List<StickerPack> packs;
    private final PackItemListener listener;
    /**
     * One preview per row until the screen sets its column count.
     */
    private int columnCount = 1;

    public StickerPackAdapter(List<StickerPack> packs, PackItemListener listener) {
        this.packs = packs;
        this.listener = listener;
    }

    public void setColumnCount(int columnCount) {
        // A changed count rebinds every row; the same count does nothing.
        if (this.columnCount != columnCount) {
            this.columnCount = columnCount;
            notifyDataSetChanged();
        }
    }

    @Override
    public PackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PackViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_pack_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(PackViewHolder holder, int position) {
        final StickerPack pack = packs.get(position);
        final Context context = holder.itemView.getContext();
        holder.title.setText(pack.name);
        holder.publisher.setText(pack.publisher);
        // The bitmap is null for a pack read from disk until setTrayImage fills it and the row is
        // bound again.
        holder.tray.setImageBitmap(pack.trayImage);
        // Holders are reused, so previews left from the row's previous pack are cleared before new
        // ones are added.
        holder.preview.removeAllViews();
        int size = context.getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
        // With columnCount 4 and a pack of 2 stickers, 2 previews are added; a pack with none gets
        // an empty strip.
        for (int i = 0; i < Math.min(columnCount, pack.getStickers().size()); i++) {
            ImageView image = new ImageView(context);
            holder.preview.addView(image, new LinearLayout.LayoutParams(size, size));
            Glide.with(context).load(new File(pack.getStickers().get(i))).into(image);
        }
        // Listeners are set on every bind so that a reused row reports its current pack.
        holder.itemView.setOnClickListener(v -> listener.onPackClicked(context, pack));
        holder.addButton.setOnClickListener(v -> listener.onAddPackClicked(pack));
    }

    @Override
    public int getItemCount() {
        return packs.size();
    }
}
