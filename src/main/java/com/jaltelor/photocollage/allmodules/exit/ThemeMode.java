package com.jaltelor.photocollage.allmodules.exit;

/** Indicates the theme of the dialog. */
public enum ThemeMode {
  /**
   * Declaration order fixes ordinal(), so adding or reordering constants changes stored ordinal
   * values.
   */
  LIGHT,
  DARK
}
