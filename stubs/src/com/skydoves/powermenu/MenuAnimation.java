package com.skydoves.powermenu;

/** Stand-in for the PowerMenu library's opening animations, each a window animation style. */
public enum MenuAnimation {
    /**
     * Only one library animation.
     */
    SHOWUP_TOP_LEFT(android.R.style.Animation_Dialog);

    final int style;

    MenuAnimation(int style) {
        this.style = style;
    }
}
