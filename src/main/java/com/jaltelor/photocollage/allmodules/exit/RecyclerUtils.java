/*
 * Decides whether a RecyclerView still has content below its visible area. The caller must pass a
 * RecyclerView that has an adapter; isRecyclerView lets the caller check the type first.
 */
package com.jaltelor.photocollage.allmodules.exit;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerUtils {

    /**
     * Returns true unless the last adapter item is visible and its view ends within the padded
     * height. For example, with height 800, bottom padding 16 and the last child ending at 790,
     * the check 790 <= 784 fails, so the method returns true.
     */
    public static boolean canScrollDown(View scrollingView) {
        boolean scrolledToBottom = false;

        RecyclerView.LayoutManager layoutManager = ((RecyclerView) scrollingView).getLayoutManager();
        int lastVisibleItem = 0;

        final int itemCount = ((RecyclerView) scrollingView).getAdapter().getItemCount();

        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
        } else if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
        } else {
            throw new MaterialDialog.DialogException("Material Dialogs currently only supports LinearLayoutManager " +
                    "and GridLayoutManager. Please report any new layout managers.");
        }

        // NO_POSITION occurs when nothing is laid out, for example with an empty adapter, and the
        // method then reports that it cannot scroll.
        if (lastVisibleItem == RecyclerView.NO_POSITION) {
            return false;
        }

        if (lastVisibleItem == itemCount - 1) {
            // The last attached child is treated as the view of the last adapter item, whose
            // position was just matched.
            View bottomView = ((RecyclerView) scrollingView).getChildAt(((RecyclerView) scrollingView).getChildCount() - 1);
            int bottom = bottomView.getBottom();

            int padding = ((RecyclerView) scrollingView).getPaddingBottom();
            scrolledToBottom = bottom <= scrollingView.getHeight() - padding;
        }

        return !scrolledToBottom;
    }

    public static boolean isRecyclerView(View scrollingView) {
        return scrollingView instanceof RecyclerView;
    }
}
