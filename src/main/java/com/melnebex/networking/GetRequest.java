/*
 * Issues a GET through BaseRequest and hands the parsed reply to the success listener. The final
 * URL is built from the base address and query parameters before the request exists. Headers are
 * copied into a new map, or left null.
 */
package com.melnebex.networking;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * GET whose urlParams become the query string and whose reply is parsed into clazz.
 */
public class GetRequest<T> extends BaseRequest<T> {

    private final Type clazz;
    private final Response.Listener<T> listener;

    public GetRequest(String url, Type clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, HashMap<String, String> urlParams, Map<String, String> headers, Context context) {
        // The URL is built once here, so later changes to urlParams do not alter it.
        super(Method.GET, buildUrl(url, urlParams), errorListener, headers == null ? null : new HashMap<>(headers), context);
        this.clazz = clazz;
        this.listener = listener;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        return parse(response, clazz);
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
