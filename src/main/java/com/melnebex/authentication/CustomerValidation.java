/*
 * Performs two GET lookups about a customer and reports to a listener passed with each call. One
 * checks whether a customer name is valid, and the other fetches the API key for a token. In both,
 * error responses are reduced to an int code by NetworkingErrorManager before they reach the
 * listener. No state is kept between calls.
 */
package com.melnebex.authentication;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melnebex.networking.GenericResponse;
import com.melnebex.networking.GetRequest;
import com.melnebex.networking.NetworkingErrorManager;
import com.melnebex.networking.VolleyManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Customer lookups, sent through the shared VolleyManager queue.
 */
public class CustomerValidation {

    public interface CustomerValidationListener {
        void isCustomerValid(boolean isValid);
        void error(int error);
    }

    public interface GetApiKeyListener {
        void apikey(String apikey);
        void error(int error);
    }

    public void isCustomerValid(String customerName, final Context context, final CustomerValidationListener listener) {
        // The name is percent-encoded as a single path segment; "My Fleet" becomes
        // .../customer/valid/My%20Fleet.
        String url = Constant.VALID_CUSTOMER_URL + Uri.encode(customerName);
        GetRequest<GenericResponse> request = new GetRequest<>(url, GenericResponse.class, new Response.Listener<GenericResponse>() {
            @Override
            public void onResponse(GenericResponse generic) {
                // Only the status flag is read and the errorCode in the GenericResponse is
                // dropped, so a false status gives the listener no reason.
                if (generic.isStatus()) {
                    listener.isCustomerValid(true);
                } else {
                    listener.isCustomerValid(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.error(NetworkingErrorManager.manageError(error));
            }
        }, null, null, context);
        VolleyManager.getInstance(context).addToRequestQueue(request);
    }

    /**
     * The token is the caller's argument, used verbatim as the Authorization header, rather than
     * read from AppPreferencesUtils as the APICall subclasses do.
     */
    public void getApiKey(String token, final Context context, final GetApiKeyListener listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", token);
        // The response is typed as String, so the body is handed to the listener as the key
        // without further parsing here.
        GetRequest<String> request = new GetRequest<>(Constant.CUSTOMER_APIKEY_URL, String.class, new Response.Listener<String>() {
            @Override
            public void onResponse(String apiKey) {
            listener.apikey(apiKey);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.error(NetworkingErrorManager.manageError(error));
            }
        }, null, headers, context);
        VolleyManager.getInstance(context).addToRequestQueue(request);
    }
}
