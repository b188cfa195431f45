/*
 * Turns Volley failures into values callers can act on. manageError classifies an error by its
 * Volley type, returning either a small app code (1 to 3) or an HTTP status. manageErrorResponse
 * decodes the reply body into an ErrorResponse.
 */
package com.melnebex.networking;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

public class NetworkingErrorManager {

    public static final int NETWORK_ERROR = 1;
    public static final int UNKNOWN_ERROR = 2;
    public static final int PARSING_ERROR = 3;

    public static final int UNPROCESSABLE_ENTITY_ERROR = 422;
    public static final int UNAUTHENTIFIED_USER = 401;
    public static final int FORBIDDEN_ERROR = 403;
    public static final int NOT_FOUND_ERROR = 404;
    public static final int SERVER_ERROR = 500;

    /**
     * Checks run in order and the first match wins. ClientError is tested before ServerError
     * because Volley's ClientError extends ServerError, so swapping them would report every 4xx
     * reply as 500.
     */
    public static int manageError(VolleyError volleyError) {
        Log.e("Request error", "Error : " + volleyError.getMessage());

        if (volleyError instanceof TimeoutError ||
                volleyError instanceof NoConnectionError ||
                volleyError instanceof NetworkError) {
            return NETWORK_ERROR;
        } else if (volleyError instanceof AuthFailureError) {
            return UNAUTHENTIFIED_USER;
        } else if (volleyError instanceof ClientError) {
            // Returns the raw HTTP status. For example, a 422 reply equals
            // UNPROCESSABLE_ENTITY_ERROR and a 404 equals NOT_FOUND_ERROR.
            return volleyError.networkResponse.statusCode;
        } else if (volleyError instanceof ServerError) {
            return SERVER_ERROR;
        } else if (volleyError instanceof ParseError) {
            return PARSING_ERROR;
        }
        return UNKNOWN_ERROR;
    }

    /**
     * Any failure, including a missing networkResponse or a body that is not valid JSON, yields
     * null, so callers must null-check. Gson also returns null for an empty body.
     */
    public static ErrorResponse manageErrorResponse(VolleyError volleyError) {
        try {
            byte[] htmlBodyBytes = volleyError.networkResponse.data;
            String stringData = new String(htmlBodyBytes, "UTF-8");

            Gson gson = new Gson();
            return gson.fromJson(stringData, ErrorResponse.class);
        } catch (Exception e) {
            Log.e("Request error", "Could not parse data in networkResponse object");
            return null;
        }
    }

}
