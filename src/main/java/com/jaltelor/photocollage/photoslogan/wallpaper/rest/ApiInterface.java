/*
 * Retrofit endpoints that all return a raw ResponseBody, leaving parsing to callers. Two use paths
 * relative to the base URL and two take a whole URL per call via @Url; getHomeAdsData posts the
 * package name as a form field.
 */
package com.jaltelor.photocollage.photoslogan.wallpaper.rest;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiInterface {

    @GET("appServices/getAppsHub.php")
    Call<ResponseBody> getStoreAdsData();

    @FormUrlEncoded
    @POST("appServices/getQuckcodeAds.php")
    Call<ResponseBody> getHomeAdsData(@Field("pkgname") String packageName);


    @GET
    Call<ResponseBody> getVersionDataFromServer(@Url String url);

    @POST
    Call<ResponseBody> getUrlData(@Url String url);
}
