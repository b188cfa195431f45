/*
 * Sends the user's push-data consent flag to the server as an authenticated PUT and reports the
 * outcome to a listener supplied by the caller. acceptPushData builds the request with the stored
 * token and queues it on the shared VolleyManager. A success response calls listener.success,
 * while errors go to the inherited checkAuthentication with a callback that re-queues the same
 * call.
 */
package com.melnebex.authentication;

import android.content.Context;

import com.android.volley.VolleyError;
import com.melnebex.networking.APICall;
import com.melnebex.networking.PutRequest;
import com.melnebex.networking.VolleyManager;
import com.melnebex.utils.AppPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

public class AcceptPushData extends APICall {

    private final Listener listener;

    public interface Listener {
        void success();
        void error(VolleyError error);
    }

    public AcceptPushData(Listener listener){
        this.listener = listener;
    }

    public void acceptPushData(Context context, boolean acceptPushData){
        VolleyManager.getInstance(context).addToRequestQueue(createRequest(context, acceptPushData));
    }

    private PutRequest<AcceptPushDataRequest, AcceptPushDataResponse> createRequest(Context context, boolean acceptPushData){
        AppPreferencesUtils appPreferencesUtils = AppPreferencesUtils.getInstance(context);
        String token = appPreferencesUtils.getTokenPref();
        Map<String,String> headers = new HashMap<>();
        headers.put("Authorization", token);
        AcceptPushDataRequest acceptPushDataRequest = new AcceptPushDataRequest();
        acceptPushDataRequest.setAcceptPushData(acceptPushData);
        // The response body is ignored, so any successful response counts as success. The retry
        // lambda rebuilds the request, so the retry reads the token from preferences again.
        return new PutRequest<>(Constant.ACCEPT_PUSH_DATA, AcceptPushDataResponse.class, response -> listener.success(), error -> checkAuthentication(context, error, () -> acceptPushData(context, acceptPushData)), acceptPushDataRequest, null, headers, context);
    }

    @Override
    public void manageError(VolleyError error) {
        listener.error(error);
    }
}
