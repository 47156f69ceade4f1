/*
 * Lazily builds one Retrofit instance and caches it in a static field, so every caller after the
 * first shares it. Requests go through an OkHttp client that logs full request and response
 * bodies, and replies are converted by a lenient Gson that tolerates slightly malformed JSON.
 */
package com.jaltelor.photocollage.cristmassticker.Rest;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class ApiClient {
    private static Retrofit retrofit = null;
    static Gson gson = new GsonBuilder().setLenient().create();

    static OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

    public static Retrofit getClient() {
        if (retrofit == null) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            // The interceptor is added only inside the null check, so the shared builder gets a
            // single logging interceptor however often getClient is called.
            httpClient.addInterceptor(logging);

            retrofit = new Retrofit.Builder()
                    .baseUrl("http://sticker-api.example/data/")
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(httpClient.build())
                    .build();
        }
        return retrofit;
    }
}
