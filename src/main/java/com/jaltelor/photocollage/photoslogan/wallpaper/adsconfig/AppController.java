/*
 * Application subclass that stores itself as the static instance, sets up Universal Image Loader
 * with its default configuration and starts AssetLoader when the process starts, before any screen
 * is created.
 */
package com.jaltelor.photocollage.photoslogan.wallpaper.adsconfig;

import android.app.Activity;
import android.app.Application;

import com.jaltelor.photocollage.photoslogan.wallpaper.rest.model.AssetLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class AppController extends Application {

    private static AppController instance;
    public static Activity currentActivity;

    public static AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // ImageLoader must be initialised before any screen uses it.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        AssetLoader.startLoading();
    }
}
