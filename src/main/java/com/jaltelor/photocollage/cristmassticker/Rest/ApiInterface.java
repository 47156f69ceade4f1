/*
 * Declares one form-encoded POST that sends a category id and returns the untyped JSON reply.
 */
package com.jaltelor.photocollage.cristmassticker.Rest;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiInterface {
    @POST("item_data.php")
    @FormUrlEncoded
    Call<Object> getAll(@Field("cat_id") String catId);
}
