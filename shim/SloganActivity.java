package com.jaltelor.photocollage.photoslogan.wallpaper.activity;

// TEMPORARY compile shim while the editor (SloganActivity) is brought into the build elsewhere.
public class SloganActivity extends android.support.v7.app.AppCompatActivity {}
