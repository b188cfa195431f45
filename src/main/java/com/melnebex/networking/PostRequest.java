/*
 * Issues a POST whose body is the given data serialized to JSON by the shared GSON instance and
 * encoded as UTF-8, then hands the parsed reply to the success listener. Headers are copied into a
 * new map or left null.
 */
package com.melnebex.networking;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * POST of data as a JSON body; the reply is parsed into clazz.
 */
public class PostRequest<I, T> extends BaseRequest<T> {

    private final Type clazz;
    private final Response.Listener<T> listener;
    private final I data;

    public PostRequest(String url, Type clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, I data, Map<String, String> headers, Context context) {
        super(Method.POST, url, errorListener, headers == null ? null : new HashMap<>(headers), context);
        this.clazz = clazz;
        this.listener = listener;
        this.data = data;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        return parse(response, clazz);
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    public byte[] getBody() {
        // Serialized on each call, so the body reflects the state of data when the request is
        // sent, not when it was built.
        return GSON.toJson(data).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }
}
