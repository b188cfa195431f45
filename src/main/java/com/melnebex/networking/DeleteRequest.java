/*
 * Issues a DELETE through BaseRequest and hands the parsed reply to the success listener. The
 * header map is copied into a new HashMap before being passed on, so later changes to the caller's
 * map do not reach the request; a null map stays null.
 */
package com.melnebex.networking;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * DELETE without a body; the reply is parsed into clazz.
 */
public class DeleteRequest<T> extends BaseRequest<T> {

    private final Type clazz;
    private final Response.Listener<T> listener;

    public DeleteRequest(String url, Type clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, Map<String, String> headers, Context context) {
        super(Method.DELETE, url, errorListener, headers == null ? null : new HashMap<>(headers), context);
        this.clazz = clazz;
        this.listener = listener;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // Delegates to BaseRequest.parse with the stored target type.
        return parse(response, clazz);
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
