/*
 * Shows one DismissableDialog fragment in a given container and finds it again by a fixed tag, so
 * repeated calls reuse one instance. The first call adds it and brings the container to the front;
 * later calls show the hidden instance again. Each call installs a new listener that passes single
 * selections to the caller's OnPhotoSelectedListener. On dismissal the listener makes the given
 * view visible again and hides the fragment without removing it, so the next showFragment finds it
 * by tag.
 */
package com.jaltelor.photocollage.allmodules.fragmentutil;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import com.jaltelor.photocollage.photoslogan.wallpaper.fonts.DismissableDialog;

public class FragmentLauncher {

    /**
     * Returns null until showFragment has added the fragment; the cast fails if a fragment of
     * another type uses the same tag.
     */
    public static DismissableDialog findFragment(final FragmentActivity activity) {
        return (DismissableDialog) activity.getSupportFragmentManager().findFragmentByTag("myFragmentTag");
    }

    public static DismissableDialog showFragment(final FragmentActivity activity, int fragmentContainerId, final View view, final OnPhotoSelectedListener listener) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        final DismissableDialog fragment = (DismissableDialog) fragmentManager.findFragmentByTag("myFragmentTag");
        if (fragment == null) {
            final DismissableDialog newFragment = new DismissableDialog();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(fragmentContainerId, newFragment, "myFragmentTag");
            // The commit only schedules the add, so the listener set next is in place before the
            // fragment is attached; commitAllowingStateLoss also lets this run after the activity
            // state is saved.
            fragmentTransaction.commitAllowingStateLoss();
            newFragment.setItemSelectionListener(createCallback(activity, newFragment, view, listener));
            // Raises the container above its siblings so the fragment draws over the rest of the
            // layout.
            activity.findViewById(fragmentContainerId).bringToFront();
            return newFragment;
        } else {
            // Replaces the listener from the earlier call, so the latest view and listener receive
            // the events.
            fragment.setItemSelectionListener(createCallback(activity, fragment, view, listener));
            activity.getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
            return fragment;
        }
    }

    private static DismissableDialog.ItemSelectionListener createCallback(final FragmentActivity activity, final DismissableDialog fragment,
                                                                          final View view, final OnPhotoSelectedListener listener) {
        return new DismissableDialog.ItemSelectionListener() {

            @Override
            public void onSelected(long id, int position, boolean selected, boolean done) {
                // The selected and done flags are ignored, so deselections are passed on just like
                // selections.
                listener.onPhotoSelected(id, position);
            }

            @Override
            public void onSelectedArray(long[] ids, int[] positions, boolean selected, boolean done) {
                Log.e("~~~~~", "sdsdd");
            }

            @Override
            public void onDismiss() {
                if (view != null) {
                    if (view.getVisibility() != View.VISIBLE) {
                        view.setVisibility(View.VISIBLE);
                    }
                }
                // Hiding keeps the fragment in the manager under its tag, which is what lets
                // showFragment reuse it.
                activity.getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
            }
        };
    }

    public interface OnPhotoSelectedListener {
        void onPhotoSelected(long id, int position);
    }

}
