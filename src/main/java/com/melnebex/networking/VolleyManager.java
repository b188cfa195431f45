/*
 * Keeps one RequestQueue for the process and adds requests to it.
 */
package com.melnebex.networking;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's shared Volley queue, on the application context.
 */
public class VolleyManager {

    private static VolleyManager instance;
    private final RequestQueue requestQueue;

    private VolleyManager(Context context) {
        // Using the application context keeps the static instance from holding the caller's
        // activity.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so that racing first calls build only one queue; the contexts passed to later
     * calls are unused.
     */
    public static synchronized VolleyManager getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyManager(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
