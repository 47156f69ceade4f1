package com.jaltelor.photocollage.allmodules.exit;

/** Specifies alignment, either at the start, the center or the end. */
public enum Alignment {
  /**
   * Declaration order fixes ordinal(), so keep START, CENTER, END in this order.
   */
  START,
  CENTER,
  END
}
