/*
 * Feeds a ViewPager with one page per SuggestedApp. instantiateItem inflates a page, binds the
 * text and two images, adds the page to the container and returns the page view itself as the key.
 * isViewFromObject matches pages by identity, and destroyItem removes the same view. Tapping a
 * page opens the app's store listing when it has a package name, and otherwise opens its promotion
 * link.
 */
package com.jaltelor.photocollage.allmodules.exit;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.artificialapps.photofactory.stickerfactory.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SuggestedAppsAdapter extends PagerAdapter {

    Activity activity;
    /**
     * Kept as the given reference rather than a copy; getCount and every click read from it.
     */
    List<SuggestedApp> apps;

    public SuggestedAppsAdapter(Activity activity, List<SuggestedApp> apps) {
        this.activity = activity;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createItemView(container, position);
    }

    public View createItemView(ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching; the view is attached explicitly by addView at the end,
        // because a PagerAdapter page must be in the container when it is returned.
        View itemView = inflater.inflate(R.layout.view_suggested_app, container, false);

        // Get references
        ImageView icon = itemView.findViewById(R.id.iv_icon);
        ImageView promotionPicture = itemView.findViewById(R.id.ivPromotionPicture);
        TextView appName = itemView.findViewById(R.id.tvAppName);
        TextView publisherName = itemView.findViewById(R.id.tvPubName);
        TextView description = itemView.findViewById(R.id.tvDescription);
        Button installButton = itemView.findViewById(R.id.btInstall);
        itemView.setClickable(true);

        // Display ads contents
        appName.setText(apps.get(position).appName);
        publisherName.setText(apps.get(position).developer);
        description.setText(apps.get(position).description);

        // Show logo
        Picasso.with(activity)
                .load(apps.get(position).logo)
                .into(icon);

        // Picasso loads both images asynchronously, so a page can appear before its logo and
        // banner.
        Picasso.with(activity)
                .load(apps.get(position).banner)
                .into(promotionPicture);


        // Navigate to store or website
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listeners look up apps.get(position) at click time, using the final position
                // captured when the page was created.
                if (apps.get(position).packageName != null && apps.get(position).packageName.length() > 0) {
                    StoreHelper.openAppInStore(activity, apps.get(position).packageName);
                } else {
                    StoreHelper.openUrl(activity, apps.get(position).promotionLink);
                }

            }
        };
        itemView.setOnClickListener(onClickListener);
        appName.setOnClickListener(onClickListener);
        publisherName.setOnClickListener(onClickListener);
        description.setOnClickListener(onClickListener);
        installButton.setOnClickListener(onClickListener);

        // List other apps of the same publisher
        if (apps.get(position).packageName != null && apps.get(position).packageName.length() > 0) {
            View.OnClickListener onClickListenerPub = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StoreHelper.openDeveloperPage(activity, apps.get(position).developer);
                }
            };
            // Replaces the store listener set on publisherName above, so for apps with a package
            // name, tapping the publisher opens the developer page instead.
            publisherName.setOnClickListener(onClickListenerPub);
        }


        // Add to display
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
