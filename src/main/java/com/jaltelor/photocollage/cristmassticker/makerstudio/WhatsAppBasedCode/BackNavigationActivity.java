/*
 * Base activity whose up-navigation reuses back handling, so a subclass that overrides
 * onBackPressed changes both paths; the two accessors just return this instance typed as
 * FragmentActivity or Activity.
 */
package com.jaltelor.photocollage.cristmassticker.makerstudio.WhatsAppBasedCode;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

/**
 * onSupportNavigateUp() always delegates to onBackPressed and reports the event handled.
 */
public abstract class BackNavigationActivity extends android.support.v7.app.AppCompatActivity {
  @Override
  public boolean onSupportNavigateUp() {
    onBackPressed();
    return true;
  }

  public FragmentActivity asFragmentActivity() {
    return this;
  }

  public Activity getActivity() {
    return this;
  }
}
