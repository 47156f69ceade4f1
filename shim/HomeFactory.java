package com.jaltelor.photocollage.photoslogan.wallpaper.activity;

// TEMPORARY shim until the home screen lands; the coordinator removes it.
public class HomeFactory extends android.support.v7.app.AppCompatActivity {}
