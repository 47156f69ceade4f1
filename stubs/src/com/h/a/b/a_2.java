package com.h.a.b;

import android.support.v7.widget.RecyclerView;

/**
 * Stand-in for an unidentified library's RecyclerView scroll listener, under the name the code
 * calls. The lists scroll as plain RecyclerViews; a(int) changes nothing.
 */
public class a_2 extends RecyclerView.OnScrollListener {

    public void a(int value) {
    }
}
