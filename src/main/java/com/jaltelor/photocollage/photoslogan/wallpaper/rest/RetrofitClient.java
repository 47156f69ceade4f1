/*
 * Lazily builds one shared Retrofit instance with a Gson converter. The baseUrl of the first call
 * is used, and the arguments of later calls are ignored.
 */
package com.jaltelor.photocollage.photoslogan.wallpaper.rest;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    private static Retrofit retrofit = null;

    public static Retrofit getRetrofit(String baseUrl) {
        if(retrofit == null)
            retrofit = new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).build();
        return retrofit;
    }
}
