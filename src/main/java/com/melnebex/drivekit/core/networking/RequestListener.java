package com.melnebex.drivekit.core.networking;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * Receives the answers of the requests queued under one identifier. The raw body is parsed into
 * the type given at construction and handed to onResponse.
 */
public abstract class RequestListener<T> {

    private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();

    private final Type type;

    public RequestListener(Type type) {
        this.type = type;
    }

    public abstract void onResponse(T response);

    public abstract void onErrorResponse(int httpStatusCode, RequestError errorType, String message);

    @SuppressWarnings("unchecked")
    public void convertToType(String response) {
        onResponse((T) GSON.fromJson(response, type));
    }
}
