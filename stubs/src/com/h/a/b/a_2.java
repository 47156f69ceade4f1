package com.h.a.b;

import android.support.v7.widget.RecyclerView;

/**
 * Stand-in for an unidentified RecyclerView scroll listener (obfuscated name kept): the screens
 * only create it, call a(int) and add it to their grids; it does nothing on scroll.
 */
public class a_2 extends RecyclerView.OnScrollListener {

    public void a(int value) {
    }
}
