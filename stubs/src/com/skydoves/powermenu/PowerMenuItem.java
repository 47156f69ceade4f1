package com.skydoves.powermenu;

/** Stand-in for the PowerMenu library's item: a title and whether it is the selected one. */
public class PowerMenuItem {
    final String title;
    boolean isSelected;

    public PowerMenuItem(String title, boolean isSelected) {
        this.title = title;
        this.isSelected = isSelected;
    }
}
