/*
 * Sends category ids through the Retrofit client to the content server and checks the subcategory
 * names that come back, in order: "1" gives Cats and Dogs, "2" gives Smiles and Winks.
 */
package com.jaltelor.photocollage.cristmassticker.Rest;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.jaltelor.photocollage.ContentServerProcess;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    @ClassRule
    public static final ContentServerProcess server = new ContentServerProcess();

    @Test
    public void answersTheItemsOfThePostedCategory() throws Exception {
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);

        assertEquals(Arrays.asList("Cats", "Dogs"), subcategories(api.getAll("1")));
        assertEquals(Arrays.asList("Smiles", "Winks"), subcategories(api.getAll("2")));
    }

    // The subcat_name of each item, read as the sticker screens read the body.
    private static List<String> subcategories(Call<Object> call) throws Exception {
        // execute() runs the call synchronously on the test thread. The body is typed Object, so
        // Gson writes it back to JSON text for org.json to read item_data. A missing key throws
        // JSONException and fails the test.
        JSONArray items = new JSONObject(new Gson().toJson(call.execute().body())).getJSONArray("item_data");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < items.length(); i++)
            names.add(items.getJSONObject(i).getString("subcat_name"));
        return names;
    }
}
