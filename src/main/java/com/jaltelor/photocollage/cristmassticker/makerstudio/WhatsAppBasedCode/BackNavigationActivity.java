package com.jaltelor.photocollage.cristmassticker.makerstudio.WhatsAppBasedCode;

/**
 * f() always delegates to onBackPressed and reports the event handled.
 */
public abstract class BackNavigationActivity extends android.support.v7.app.c_2 {
  @Override
  public boolean f() {
    onBackPressed();
    return true;
  }
}
