/*
 * Looks up the pack named in the intent in the live StickerPacks list and fills the screen from
 * it. The add button, the header and the sticker grid all read that same pack object, and the grid
 * uses an inline adapter over its sticker paths. When no pack is found, the screen closes before
 * any of this is set up.
 */
package com.jaltelor.photocollage.cristmassticker.makerstudio.WhatsAppBasedCode;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.artificialapps.photofactory.stickerfactory.R;
import com.bumptech.glide.Glide;
import com.jaltelor.photocollage.cristmassticker.makerstudio.DataArchiver;
import com.jaltelor.photocollage.cristmassticker.makerstudio.StickerPacks;

import java.io.File;

/**
 * Shows the pack named by the "sticker_pack" identifier: its name, publisher and stickers.
 * "show_up_button" shows the back arrow; "isNewlyCreated" greets a pack that was just made.
 */
public class StickerPackDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack_details);
        // findPack returns null when the extra is missing or names no pack in the live list.
        final StickerPack pack = StickerPacks.findPack(getIntent().getStringExtra("sticker_pack"));
        View back = findViewById(R.id.details_back);
        back.setVisibility(getIntent().getBooleanExtra("show_up_button", false) ? View.VISIBLE : View.GONE);
        back.setOnClickListener(v -> onBackPressed());
        // Without a pack nothing can be shown, so the screen closes and no view below is touched.
        if (pack == null) {
            finish();
            return;
        }
        if (getIntent().getBooleanExtra("isNewlyCreated", false))
            Toast.makeText(this, "Sticker pack created", Toast.LENGTH_SHORT).show();
        ((TextView) findViewById(R.id.details_name)).setText(pack.name);
        ((TextView) findViewById(R.id.details_publisher)).setText(pack.publisher);
        // The same rule as the list row's add button.
        findViewById(R.id.details_add).setOnClickListener(v -> {
            // Fewer than three stickers are refused with a toast; three or more go to
            // DataArchiver.addToWhatsApp, whose result returns to this activity under request code
            // 200.
            if (pack.getStickers().size() >= 3)
                DataArchiver.addToWhatsApp(pack, this);
            else
                Toast.makeText(getApplicationContext(), "Cannot add sticker pack to WhatsApp. It should have minimum of 3 stickers.", Toast.LENGTH_SHORT).show();
        });
        RecyclerView stickers = findViewById(R.id.details_stickers);
        // Four fixed columns: each cell's width comes from the grid and its height from the
        // preview-size dimension.
        stickers.setLayoutManager(new GridLayoutManager(this, 4));
        stickers.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView image = new ImageView(parent.getContext());
                int size = getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
                image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                return new RecyclerView.ViewHolder(image) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Glide bound to the activity stops its loads when the activity is destroyed; each
                // file is the pack's own copy of the sticker.
                Glide.with(StickerPackDetailsActivity.this).load(new File(pack.getStickers().get(position))).into((ImageView) holder.itemView);
            }

            @Override
            public int getItemCount() {
                // The count is read live from the pack, but nothing notifies the adapter when
                // stickers change later.
                return pack.getStickers().size();
            }
        });
    }
}
