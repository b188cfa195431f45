package com.melnebex.networking;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Volley request base; the urlParams passed to the constructor end up as request headers, not as
 * query parameters.
 */
public abstract class BaseRequest<T> extends Request<T> {

    Map<String, String> headers = new HashMap<>();

    /**
     * Each urlParams entry is copied into headers; null adds none.
     */
    BaseRequest(int method, String url, Response.ErrorListener listener, HashMap<String, String> urlParams, Context context) {
        super(method, url, listener);
        if (urlParams != null) {
            for (String key : urlParams.keySet()) {
                headers.put(key, urlParams.get(key));
            }
        }
    }

    /**
     * Appends urlParams as a query string in HashMap iteration order; null returns url unchanged.
     * Example: "x" with {a: "b c"} gives "x?a=b%20c".
     */
    static String buildUrl(String url, HashMap<String, String> urlParams) {
        if (urlParams != null) {
            Set<String> keys = urlParams.keySet();
            url += "?";

            for (String key :
                    keys) {
                url += key + "=" + Uri.encode(urlParams.get(key)) + "&";
            }
            // drop the trailing "&" (or the "?" when there are no parameters)
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }
}
