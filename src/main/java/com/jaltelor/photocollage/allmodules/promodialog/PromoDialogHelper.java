/*
 * Fires an asynchronous HTTP GET of url with params as its query; the result and any failure reach
 * only responseHandler.
 */
package com.jaltelor.photocollage.allmodules.promodialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

public class PromoDialogHelper {

    public static void download(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        new AsyncHttpClient().get(url, params, responseHandler);
    }
}
