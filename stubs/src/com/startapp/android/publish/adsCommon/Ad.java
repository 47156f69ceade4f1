package com.startapp.android.publish.adsCommon;

/** Stand-in for StartApp's ad type. */
public class Ad {
}
