package com.jaltelor.photocollage.allmodules.exit;

/**
 * Indicates a sentiment towards something, either positive, neutral or negative.
 */
public enum Sentiment {
  /**
   * Declaration order fixes each constant's ordinal(), so reordering changes any ordinal-based
   * comparison or stored value.
   */
  POSITIVE,
  NEUTRAL,
  NEGATIVE
}
