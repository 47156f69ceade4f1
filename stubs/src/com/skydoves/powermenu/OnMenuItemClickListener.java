package com.skydoves.powermenu;

/** Stand-in for the PowerMenu library's listener: told the position and item of a tapped entry. */
public interface OnMenuItemClickListener<T> {
    void onItemClick(int position, T item);
}
