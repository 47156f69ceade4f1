/*
 * Shows a tabbed picker for one asset category (stickers, slogans, language slogans or frames): a
 * tab strip of icons and names above a ViewPager with one StickerGridFragment page per category
 * entry. The runtime type of the category response picks the data source. For every type except
 * language slogans, the pages list the local AssetLoader entries first and then the server
 * entries, so a server index i becomes page local size + i. That offset is computed the same way
 * in buildTabView, setupPager, onViewCreated and onActivityResult, so all of them must read the
 * same static AssetLoader lists. The done button sends onDone to the selection listener, and the
 * store button opens DataStoreActivity with request code 200; its result scrolls the pager to the
 * chosen category.
 */
package com.jaltelor.photocollage.photoslogan.wallpaper.fonts;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.artificialapps.photofactory.stickerfactory.R;
import com.jaltelor.photocollage.photoslogan.wallpaper.activity.DataStoreActivity;
import com.jaltelor.photocollage.photoslogan.wallpaper.listener.Callback;
import com.jaltelor.photocollage.photoslogan.wallpaper.listener.SloganCallback;
import com.jaltelor.photocollage.photoslogan.wallpaper.listener.FrameCallback;
import com.jaltelor.photocollage.photoslogan.wallpaper.listener.StickerCallback;
import com.jaltelor.photocollage.photoslogan.wallpaper.listener.LangSloganCallback;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.model.AssetLoader;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.model.BaseResponse;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.model.FrameResponse;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.model.LanguageSloganResponse;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.model.SloganResponse;
import com.jaltelor.photocollage.photoslogan.wallpaper.rest.model.StickerResponse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;

public class StickerTabFragment extends Fragment implements View.OnClickListener {

    /**
     * Every grid page receives this listener, and its runtime type decides which onDone the done
     * button calls.
     */
    private Callback selectionListener;
    /**
     * One of four response types; instanceof checks on it choose page counts, tab content, store
     * extras and index offsets.
     */
    private BaseResponse category;
    private boolean scrollToSelected;
    /**
     * An index into the server list, not a page index; it is shifted past the local entries before
     * the pager scrolls to it.
     */
    private int selectedIndex;
    private FragmentActivity activity;
    private ViewPager viewPager;
    private SmartTabLayout tabLayout;
    private DisplayImageOptions imageOptions;
    /**
     * Handed unchanged to every grid page.
     */
    private Bitmap previewBitmap;

    public StickerTabFragment() {
    }

    /**
     * The constructor takes its arguments directly instead of a Bundle. A fragment that the system
     * recreates through the no-argument constructor has a null category and callback, so it
     * removes itself in onViewCreated and the picker is opened again from the editor.
     */
    @SuppressLint("ValidFragment")
    public StickerTabFragment(Callback selectionListener, BaseResponse category, boolean scrollToSelected, int selectedIndex, Bitmap previewBitmap) {
        this.selectionListener = selectionListener;
        this.category = category;
        this.scrollToSelected = scrollToSelected;
        this.selectedIndex = selectedIndex;
        // Tab icons show a loading placeholder and fall back to no_image for an empty or failed
        // URI; they are cached in memory and on disk, and EXIF orientation is applied.
        this.imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_loading)
                .showImageForEmptyUri(R.drawable.no_image)
                .showImageOnFail(R.drawable.no_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        this.previewBitmap = previewBitmap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Stored here because onClick uses it as the Intent context, and onCreateView always runs
        // before any click.
        activity = getActivity();
        return inflater.inflate(R.layout.fragment_sticker, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (selectionListener == null) {
            // commitAllowingStateLoss lets the removal go through even if the activity state was
            // already saved; the early return skips building tabs and pages around a null
            // category.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return;
        }
        tabLayout = view.findViewById(R.id.viewpager_tab);
        viewPager = view.findViewById(R.id.viewpager);
        view.findViewById(R.id.imgStore).setOnClickListener(this);
        view.findViewById(R.id.imgDone).setOnClickListener(this);
        // setupTabs must run first, so the custom tab provider is in place before setViewPager in
        // setupPager builds the tabs.
        setupTabs();
        setupPager();
        // For example, with three local stickers and selectedIndex 2, the pager goes to page 5,
        // the third server category. Language slogans have no local part, so selectedIndex is used
        // as it is.
        if (scrollToSelected) {
            if (category instanceof StickerResponse) {
                viewPager.setCurrentItem((AssetLoader.stickerList.size() + selectedIndex), true);
            } else if (category instanceof SloganResponse) {
                viewPager.setCurrentItem((AssetLoader.sloganList.size() + selectedIndex), true);
            } else if (category instanceof LanguageSloganResponse) {
                viewPager.setCurrentItem(selectedIndex, true);
            } else if (category instanceof FrameResponse) {
                viewPager.setCurrentItem((AssetLoader.frameList.size() + selectedIndex), true);
            }
        }
        // The instance is retained across configuration changes, so the callback, category and
        // preview bitmap passed to the constructor stay available.
        setRetainInstance(true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void setupTabs() {
        // The adapter argument is not used; the tab view depends only on the position.
        tabLayout.setCustomTabView((container, position, adapter) -> createCustomTabView(container, position, adapter));
        // All three handlers are empty, so page changes trigger nothing in this fragment.
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private View createCustomTabView(ViewGroup container, int position, PagerAdapter adapter) {
        return buildTabView(container, position);
    }

    /**
     * Maps the tab position to a local entry while it is below the local list size, and to a
     * server entry at position minus that size otherwise. With two local frames, position 4 reads
     * server frame 2. Local icon values are used as they are, while server icon paths get the
     * asset host prefixed.
     */
    private View buildTabView(ViewGroup container, final int position) {
        String imageUrl = "";
        final View tabView = LayoutInflater.from(getContext()).inflate(R.layout.custom_tab_icon, container, false);
        final ImageView iv = tabView.findViewById(R.id.imageView);
        final TextView tv = tabView.findViewById(R.id.textView);
        // Local categories come first, followed by the ones from the server response
        if (category instanceof StickerResponse) {
            if (position < AssetLoader.stickerList.size()) {
                imageUrl = AssetLoader.stickerList.get(position).getIconSmall();
                tv.setText(AssetLoader.stickerList.get(position).getCategoryName());
            } else {
                imageUrl = "http://www.photoassets.example/" + ((StickerResponse) category).getNormalStickers().get(position - AssetLoader.stickerList.size()).getIconSmall();
                tv.setText(((StickerResponse) category).getNormalStickers().get(position - AssetLoader.stickerList.size()).getCategoryName());
            }
        } else if (category instanceof SloganResponse) {
            if (position < AssetLoader.sloganList.size()) {
                imageUrl = AssetLoader.sloganList.get(position).getIconSmall();
                tv.setText(AssetLoader.sloganList.get(position).getCategoryName());
            } else {
                imageUrl = "http://www.photoassets.example/" + ((SloganResponse) category).getSlogans().get(position - AssetLoader.sloganList.size()).getIconSmall();
                tv.setText(((SloganResponse) category).getSlogans().get(position - AssetLoader.sloganList.size()).getCategoryName());
            }
        } else if (category instanceof LanguageSloganResponse) {
            // Language slogans come only from the server, so the position indexes that list
            // directly.
            imageUrl = "http://www.photoassets.example/" + ((LanguageSloganResponse) category).getSlogans().get(position).getIconSmall();
            tv.setText(((LanguageSloganResponse) category).getSlogans().get(position).getCategoryName());
        } else if (category instanceof FrameResponse) {
            if (position < AssetLoader.frameList.size()) {
                imageUrl = AssetLoader.frameList.get(position).getIconSmall();
                tv.setText(AssetLoader.frameList.get(position).getCategoryName());
            } else {
                imageUrl = "http://www.photoassets.example/" + ((FrameResponse) category).getFrames().get(position - AssetLoader.frameList.size()).getIconSmall();
                tv.setText(((FrameResponse) category).getFrames().get(position - AssetLoader.frameList.size()).getCategoryName());
            }
        }
        // Loads the icon into the tab asynchronously with the shared options; the listener adds no
        // behaviour.
        ImageLoader.getInstance().displayImage(imageUrl, iv, imageOptions, new SimpleImageLoadingListener() {
        }, null);
        return tabView;
    }

    /**
     * The page count must equal the number of entries buildTabView can index, local plus server,
     * or building a tab would read past a list. A category of none of the four types gives zero
     * pages.
     */
    private void setupPager() {
        StickerPagerAdapter adapter = new StickerPagerAdapter(getChildFragmentManager());
        int size = 0;
        if (category instanceof StickerResponse) {
            size = (AssetLoader.stickerList.size() + ((StickerResponse) category).getNormalStickers().size());
        } else if (category instanceof SloganResponse) {
            size = (AssetLoader.sloganList.size() + ((SloganResponse) category).getSlogans().size());
        } else if (category instanceof FrameResponse) {
            size = (AssetLoader.frameList.size() + ((FrameResponse) category).getFrames().size());
        } else if (category instanceof LanguageSloganResponse) {
            size = ((LanguageSloganResponse) category).getSlogans().size();
        }
        for (int i = 0; i < size; ++i) {
            // Every page is created up front with its combined index, and all pages share the same
            // title string.
            adapter.addFragment(createPageFragment(i), "FragmentSticker");
        }
        // The adapter is set before tabLayout.setViewPager, because the tab layout builds one tab
        // per adapter page when it is attached.
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
    }

    private Fragment createPageFragment(int position) {
        // Each page receives the combined position, the same listener, category and preview
        // bitmap.
        return new StickerGridFragment(selectionListener, category, position, previewBitmap);
    }

    /**
     * Holds prebuilt page fragments; getItem hands back the stored instance instead of creating
     * one. FragmentPagerAdapter calls it only when the child FragmentManager does not already hold
     * that page.
     */
    static class StickerPagerAdapter extends FragmentPagerAdapter {

        private final ArrayList<Fragment> fragments = new ArrayList<>();
        private final ArrayList<String> titles = new ArrayList<>();

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Adds to both lists together so titles stay aligned with fragments by index.
         */
        void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        StickerPagerAdapter(FragmentManager fm) {
            super(fm);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each category type sends its own cat_type value, together with request code 200,
            // which onActivityResult matches. Because the call is made on the fragment, the result
            // comes back to this fragment.
            case R.id.imgStore:
                if (category instanceof StickerResponse) {
                    startActivityForResult(new Intent(activity, DataStoreActivity.class).putExtra("resultCode", 200).putExtra("cat_type", 1), 200);
                } else if (category instanceof SloganResponse) {
                    startActivityForResult(new Intent(activity, DataStoreActivity.class).putExtra("resultCode", 200).putExtra("cat_type", 3), 200);
                } else if (category instanceof LanguageSloganResponse) {
                    startActivityForResult(new Intent(activity, DataStoreActivity.class).putExtra("resultCode", 200).putExtra("cat_type", 5), 200);
                } else if (category instanceof FrameResponse) {
                    startActivityForResult(new Intent(activity, DataStoreActivity.class).putExtra("resultCode", 200).putExtra("cat_type", 4), 200);
                }
                break;
            case R.id.imgDone:
                // Only the first matching listener type receives onDone, so the order of these
                // checks matters when a listener implements more than one.
                if (selectionListener instanceof StickerCallback) {
                    ((StickerCallback) selectionListener).onDone();
                } else if (selectionListener instanceof SloganCallback) {
                    ((SloganCallback) selectionListener).onDone();
                } else if (selectionListener instanceof LangSloganCallback) {
                    ((LangSloganCallback) selectionListener).onDone();
                } else if (selectionListener instanceof FrameCallback) {
                    ((FrameCallback) selectionListener).onDone();
                }
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code is matched, not resultCode, so the pager moves whenever the
        // returned intent carries extras.
        switch (requestCode) {
            case 200:
                // A missing cat_pos counts as 0. It is a server index, so with four local slogans
                // and cat_pos 1, the pager goes to page 5.
                if (data != null && data.getExtras() != null) {
                    if (category instanceof StickerResponse) {
                        viewPager.setCurrentItem((AssetLoader.stickerList.size() + data.getExtras().getInt("cat_pos", 0)), true);
                    } else if (category instanceof SloganResponse) {
                        viewPager.setCurrentItem((AssetLoader.sloganList.size() + data.getExtras().getInt("cat_pos", 0)), true);
                    } else if (category instanceof LanguageSloganResponse) {
                        viewPager.setCurrentItem(data.getExtras().getInt("cat_pos", 0), true);
                    } else if (category instanceof FrameResponse) {
                        viewPager.setCurrentItem((AssetLoader.frameList.size() + data.getExtras().getInt("cat_pos", 0)), true);
                    }
                }
                break;
        }
    }
}
