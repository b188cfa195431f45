/*
 * Sends whether the user takes part in the ranking by putting the flag in the path of a GET
 * request, authorised with the stored token. On success the listener receives true. On error,
 * checkAuthentication is given a callback that resends the same request, and manageError reports
 * false.
 */
package com.melnebex.tripmanager.ranking;

import android.content.Context;

import com.android.volley.VolleyError;
import com.melnebex.networking.APICall;
import com.melnebex.networking.GenericResponse;
import com.melnebex.networking.GetRequest;
import com.melnebex.networking.VolleyManager;
import com.melnebex.utils.AppPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

public class RankingManager extends APICall {

    private final RankingStatusListener listener;

    public RankingManager(RankingStatusListener listener) {
        this.listener = listener;
    }

    /**
     * The Boolean is unboxed into createRequest's boolean parameter, so the path ends in "true" or
     * "false".
     */
    public void updateStatusRanking(Boolean status, Context context) {
        VolleyManager.getInstance(context).addToRequestQueue(createRequest(context, status));
    }

    private GetRequest<GenericResponse> createRequest(final Context context, final boolean isUserParticipating) {
        Map<String, String> headers = new HashMap<>();
        // The token is read from preferences each time a request is built, including on a resend.
        String token = AppPreferencesUtils.getInstance(context).getTokenPref();
        headers.put("Authorization", token);

        String url = "https://service.melnebex.com/v2/driver/rankstatus/" + isUserParticipating;

        return new GetRequest<>(
                url,
                GenericResponse.class,
                response -> listener.updateStatusRanking(true),
                error -> checkAuthentication(context, error, () -> updateStatusRanking(isUserParticipating, context)),
                null,
                headers,
                context
        );
    }

    /**
     * Overrides the APICall hook to report failure to the same listener that receives success.
     */
    @Override
    public void manageError(VolleyError error) {
        listener.updateStatusRanking(false);
    }

}
