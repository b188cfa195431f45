/*
 * Changes the signed-in user's email through an authenticated PUT that carries a version=1
 * parameter. On success it stores the new token, refresh token and email in AppPreferencesUtils,
 * sets the address as the DriveKit user id, and then notifies the listener. Errors go to the
 * inherited checkAuthentication with a callback that re-sends the same change. manageError turns a
 * VolleyError into an int code through NetworkingErrorManager.
 */
package com.melnebex.authentication;

import android.content.Context;

import com.android.volley.VolleyError;
import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.networking.APICall;
import com.melnebex.networking.NetworkingErrorManager;
import com.melnebex.networking.PutRequest;
import com.melnebex.networking.VolleyManager;
import com.melnebex.utils.AppPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

public class ChangeMail extends APICall {

    private final Listener listener;

    public interface Listener {
        void success();
        void error(int error);
    }

    public ChangeMail(Listener listener){
        this.listener = listener;
    }

    public void changeMail(Context context, String email){
        VolleyManager.getInstance(context).addToRequestQueue(createRequest(context, email));
    }

    private PutRequest<ChangeMailRequest, ChangeMailResponse> createRequest(Context context, String email){
        AppPreferencesUtils appPreferencesUtils = AppPreferencesUtils.getInstance(context);
        String token = appPreferencesUtils.getTokenPref();
        Map<String,String> headers = new HashMap<>();
        headers.put("Authorization", token);
        Map<String,String> params = new HashMap<>();
        params.put("version", "1");
        ChangeMailRequest changeMailRequest = new ChangeMailRequest();
        changeMailRequest.setEmail(email);
        return new PutRequest<>(Constant.CHANGE_MAIL, ChangeMailResponse.class, response -> {
            // A null response skips the credential updates but still reports success, so the
            // stored token and email stay as they were.
            if (response != null) {
                DriveKit.INSTANCE.setUserId(email);
                // The token pair from the response replaces the stored one, which every
                // authenticated request in this package reads when it is built.
                appPreferencesUtils.setTokenPref(response.getToken());
                appPreferencesUtils.setRefreshTokenPref(response.getRefreshToken());
                appPreferencesUtils.setEmailPref(email);
            }
            listener.success();
        }, error -> checkAuthentication(context, error, () -> changeMail(context, email)), changeMailRequest, params, headers, context);
    }

    @Override
    public void manageError(VolleyError error) {
        listener.error(NetworkingErrorManager.manageError(error));
    }
}
