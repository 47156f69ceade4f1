/*
 * Reads a category index from its arguments and takes that category's image paths from the shared
 * DataHolder. It binds them into a grid of inflated cells whose images load through ImageLoader. A
 * tap starts OnlineWallpaperActivity with the category and the tapped position.
 */
package com.jaltelor.photocollage.allmodules.wallpaper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.artificialapps.photofactory.stickerfactory.R;
import com.jaltelor.photocollage.photoslogan.wallpaper.activity.OnlineWallpaperActivity;
import com.jaltelor.photocollage.photoslogan.wallpaper.helper.DataHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Two-column grid of one wallpaper category's images; a tap opens the image in the pager.
 */
public class WallpaperListFragment extends Fragment {

    /**
     * The framework recreates fragments through a public no-argument constructor, and the
     * arguments bundle survives that.
     */
    public WallpaperListFragment() {
    }

    public WallpaperListFragment(int wallpaperCat) {
        Bundle args = new Bundle();
        args.putInt("wallpaperCat", wallpaperCat);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final int wallpaperCat = getArguments().getInt("wallpaperCat");
        // The wallpaper data must be loaded before this view is created, and the category index is
        // a list position.
        final List<String> images = DataHolder.wallpaperData.getWallpapers().get(wallpaperCat).getImages();
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // ViewHolder is abstract, hence the empty anonymous subclass.
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.adapter_store_sub_wallpaper, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                // Each stored path is relative and is appended to a fixed base address.
                ImageLoader.getInstance().displayImage("http://www.wallpaperhost.example/" + images.get(position),
                        (ImageView) holder.itemView.findViewById(R.id.imageView));
                // getAdapterPosition is read at click time, so the position stays current even if
                // items shifted after binding.
                holder.itemView.setOnClickListener(v -> startActivity(new Intent(getActivity(), OnlineWallpaperActivity.class)
                        .putExtra("catPosition", wallpaperCat)
                        .putExtra("imagePosition", holder.getAdapterPosition())));
            }

            @Override
            public int getItemCount() {
                return images.size();
            }
        });
        return recyclerView;
    }
}
