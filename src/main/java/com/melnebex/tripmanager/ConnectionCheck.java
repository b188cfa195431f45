/*
 * Reports connectivity to a ConnectionCheckListener in two stages: a local check of the active
 * network, then a short GET request sent through the shared Volley queue. No active network yields
 * false at once, and a response yields true. A failed request goes to checkAuthentication with a
 * callback that re-runs isOnline, and manageError reports false.
 */
package com.melnebex.tripmanager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.melnebex.networking.APICall;
import com.melnebex.networking.GetRequest;
import com.melnebex.networking.VolleyManager;

public class ConnectionCheck extends APICall {

    private final ConnectionCheckListener listener;

    public ConnectionCheck(ConnectionCheckListener listener) {
        super();
        this.listener = listener;
    }

    public interface ConnectionCheckListener {
        void isConnected(boolean isConnected);
    }

    public void isOnline(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = false;
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            isConnected = true;
        }
        // A request is queued only when a network is up; the listener then answers later from a
        // Volley callback.
        if (isConnected) {
            VolleyManager.getInstance(context).addToRequestQueue(createRequest(context));
        } else {
            listener.isConnected(false);
        }
    }

    private GetRequest<String> createRequest(Context context) {
        GetRequest<String> request = new GetRequest<>("https://service.example/v2/release", String.class, response -> {
            listener.isConnected(true);
        }, error -> {
            checkAuthentication(context, error, () -> {
                isOnline(context);
            });
        }, null, null, context);

        // Volley retry policy: 1000 ms initial timeout, at most one retry, backoff multiplier 1.
        request.setRetryPolicy(new DefaultRetryPolicy(1000, 1, 1));

        return request;
    }

    @Override
    public void manageError(VolleyError error) {
        listener.isConnected(false);
    }
}
