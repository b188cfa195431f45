/*
 * Asks the service for a trip export with an authorized GET request and reports the outcome to an
 * export listener. Each exportTrips call builds a new request, which reads the token at that
 * moment. A failed request goes to checkAuthentication along with a callback that runs exportTrips
 * again, and manageError turns a VolleyError into the listener's error value.
 */
package com.melnebex.tripmanager.itinerary;

import android.content.Context;

import com.android.volley.VolleyError;
import com.melnebex.networking.APICall;
import com.melnebex.networking.GenericResponse;
import com.melnebex.networking.GetRequest;
import com.melnebex.networking.NetworkingErrorManager;
import com.melnebex.networking.VolleyManager;
import com.melnebex.utils.AppPreferencesUtils;

import java.util.HashMap;

public class ItineraryManager extends APICall {

    private final ItineraryListeners.ExportTripsListener listener;

    public ItineraryManager(ItineraryListeners.ExportTripsListener listener) {
        this.listener = listener;
    }

    public void exportTrips(Context context){
        VolleyManager.getInstance(context).addToRequestQueue(createRequest(context));
    }

    private GetRequest<GenericResponse> createRequest(Context mContext){
        String url = "https://api.tripservice.example/v2/trips/export";

        HashMap<String, String> headerParams = new HashMap<>();
        headerParams.put("Authorization", AppPreferencesUtils.getInstance(mContext).getTokenPref());
        // On a parsed response the listener always receives true, together with whatever error
        // code the response body carries.
        return new GetRequest<>(
                url, GenericResponse.class,
                response -> listener.exportTrips(true, response.getErrorCode()),
                error -> checkAuthentication(mContext, error, () -> exportTrips(mContext)),
                null, headerParams, mContext);
    }

    @Override
    public void manageError(VolleyError error) {
        listener.error(NetworkingErrorManager.manageError(error));
    }
}
