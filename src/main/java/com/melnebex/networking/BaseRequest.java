/*
 * Base for Volley requests whose replies are read as raw text or decoded as JSON with a shared
 * Gson instance. Subclasses pass their pieces to the constructor, may use buildUrl to append an
 * encoded query string, and call parse from their response handling to turn the reply bytes into a
 * typed result.
 */
package com.melnebex.networking;

import android.content.Context;
import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class BaseRequest<T> extends Request<T> {

    /**
     * getHeaders returns this same map instance, so entries added after construction still reach
     * Volley.
     */
    Map<String, String> headers = new HashMap<>();

    /**
     * Bodies and replies are JSON; dates use the SDK's pattern.
     */
    static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();

    /**
     * Each urlParams entry is copied into the request headers, and a null map leaves them empty.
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
     * Example: "/trips" with {"q": "a b"} gives "/trips?q=a%20b". With several keys, their order
     * follows HashMap iteration rather than insertion. A null map returns url unchanged.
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

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Parses the reply into clazz; String.class gets the raw body.
     */
    Response<T> parse(NetworkResponse response, Type clazz) {
        try {
            // The charset comes from the reply's Content-Type header and falls back to UTF-8 when
            // none is given.
            String body = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
            T result = clazz == String.class ? (T) body : GSON.fromJson(body, clazz);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }
}
