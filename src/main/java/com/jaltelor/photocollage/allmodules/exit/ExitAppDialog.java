/*
 * Builds the exit confirmation dialog for an activity and fills its custom view with either a
 * carousel of suggested apps or a rating prompt. The exit button finishes the activity. Cancel
 * only closes the dialog. Two preference keys carry state across constructions:
 * "open_exit_app_rating" counts constructions up to 2, and "rated_app" stops the rating prompt
 * once the user has rated. After the view is set up, the constructor starts an asynchronous JSON
 * fetch. A successful response is parsed into suggestedApps and handed to a SuggestedAppsAdapter
 * on the pager's thread, where the pager is set to scroll automatically.
 */
package com.jaltelor.photocollage.allmodules.exit;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.artificialapps.photofactory.stickerfactory.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitAppDialog {

    /**
     * Built once in the constructor, so each ExitAppDialog instance shows the same dialog every
     * time show() is called.
     */
    public MaterialDialog dialog;
    private Activity activity;
    /**
     * Replaced with a new list on each successful response, so references to an earlier list do
     * not see the loaded apps.
     */
    public List<SuggestedApp> suggestedApps;
    private View reviewLayout;
    private AutoScrollViewPager viewPager;
    private SuggestedAppsAdapter adapter;

    public ExitAppDialog(final Activity activity) {
        this.activity = activity;
        dialog = new MaterialDialog.Builder(activity)
                .customView(R.layout.dialog_exit_app, false)
                .positiveText(R.string.dialog_exit)
                .negativeText(R.string.dialog_cancel)
                .positiveColorRes(R.color.colorPrimary)
                .negativeColorRes(R.color.colorPrimary)
                .widgetColorRes(R.color.colorPrimary)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        activity.finish();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.cancel();
                    }
                })
                .build();
        // Returns the view inflated from dialog_exit_app, so every findViewById below depends on
        // the ids in that layout.
        View view = dialog.getCustomView();

        reviewLayout = view.findViewById(R.id.rlReviewApp);
        viewPager = view.findViewById(R.id.view_pager);

        // Hide review/rating layout by default
        reviewLayout.setVisibility(View.GONE);
        // Counts constructions and stops at 2: the first stores 1, the second stores 2, and from
        // the third on the else branch runs and the counter stays at 2.
        int open = PrefsHelper.getPrefInt(this.activity, "open_exit_app_rating", 0);
        if (open < 2) {
            open++;
            PrefsHelper.setPrefInt(this.activity, "open_exit_app_rating", open);
        } else {
            // Ask for a rating until the user has rated
            if (!PrefsHelper.getPrefBoolean(activity, "rated_app", false)) {
                // Load review/rating view
                viewPager.setVisibility(View.GONE);
                // The rating panel takes the pager's place, but the fetch below still runs and
                // sets an adapter on the hidden pager.
                reviewLayout.setVisibility(View.VISIBLE);
                TextView tvHelpRateAppTip = view.findViewById(R.id.tvHelpRateAppTip);
                tvHelpRateAppTip.setText(activity.getString(R.string.app_name) + "!");

                ImageView imvActionLink = view.findViewById(R.id.playstore);
                imvActionLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Don't ask for a rating again
                        PrefsHelper.setPrefBoolean(ExitAppDialog.this.activity, "rated_app", true);

                        Toast.makeText(ExitAppDialog.this.activity,
                                "Thanks you very much! Please scroll down and review in Google Play^^", Toast.LENGTH_SHORT).show();
                        StoreHelper.openAppInStore(ExitAppDialog.this.activity, ExitAppDialog.this.activity.getPackageName());
                        ExitAppDialog.this.activity.finish();
                    }
                });

                RatingBar ratingBar = view.findViewById(R.id.ratingBar);
                // Any rating change marks the app as rated, so a rating of 3 or lower also ends
                // future prompts; only ratings above 3, for example 4, open the store and close
                // the activity.
                ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        // Don't ask for a rating again
                        PrefsHelper.setPrefBoolean(ExitAppDialog.this.activity, "rated_app", true);

                        if (rating > 3) {
                            Toast.makeText(ExitAppDialog.this.activity,
                                    "Thanks you very much! Please scroll down and review in Google Play^^", Toast.LENGTH_SHORT).show();
                            StoreHelper.openAppInStore(ExitAppDialog.this.activity, ExitAppDialog.this.activity.getPackageName());
                            ExitAppDialog.this.activity.finish();
                        }
                    }
                });
            }
        }
        suggestedApps = new ArrayList<SuggestedApp>();
        loadSuggestedApps();
    }

    private void loadSuggestedApps() {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.get("https://www.apps.example/exitdialog/exit.json", new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // Starts a fresh list for this response. A JSONException partway through keeps
                    // the apps parsed before the error, and those are still shown below.
                    suggestedApps = new ArrayList<SuggestedApp>();
                    String jsonString = new String(responseBody, "UTF-8");
                    JSONObject jsonObject = new JSONObject(jsonString);

                    JSONArray jsonArray = jsonObject.getJSONArray("srkads");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        SuggestedApp suggestedApp = new SuggestedApp();

                        // Suggested Ad items
                        suggestedApp.appName = jsonArray.getJSONObject(i).getString("appName");
                        suggestedApp.developer = jsonArray.getJSONObject(i).getString("devepoler");

                        suggestedApp.logo = jsonArray.getJSONObject(i).getString("logo");
                        suggestedApp.description = jsonArray.getJSONObject(i).getString("description");
                        suggestedApp.banner = jsonArray.getJSONObject(i).getString("banner");

                        suggestedApp.promotionLink = jsonArray.getJSONObject(i).getString("promotionLink");
                        suggestedApp.packageName = jsonArray.getJSONObject(i).getString("packageName");

                        // Don't suggest this app itself
                        if (suggestedApp.packageName == null || !suggestedApp.packageName.contains(activity.getPackageName())) {
                            suggestedApps.add(suggestedApp);
                        }
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Display ads
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter = new SuggestedAppsAdapter(activity, suggestedApps);
                        viewPager.setAdapter(adapter);
                        viewPager.startAutoScroll();
                        viewPager.setCycle(true);
                        // Time between automatic page changes, in milliseconds.
                        viewPager.setInterval(2000);
                    }
                });
            }

            // A failed request leaves the pager without an adapter.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }


        });
    }

    /**
     * The fetch was already started by the constructor, so the carousel may be filled before or
     * after the dialog appears.
     */
    public void show() {
        dialog.show();
    }
}
