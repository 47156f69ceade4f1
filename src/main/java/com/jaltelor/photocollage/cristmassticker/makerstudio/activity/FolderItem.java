/*
 * Mutable entry for one folder: a path fixed at construction, a count, and a selected flag, false
 * at first, which Main2Activity's adapter sets to hide the card's new label.
 */
package com.jaltelor.photocollage.cristmassticker.makerstudio.activity;

public class FolderItem {

    private int count;
    private String path;
    private boolean selected = false;

    public FolderItem(String path, int count) {
        this.count = count;
        this.path = path;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
