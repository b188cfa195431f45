/*
 * Posts a ChangePassword body with the stored token as the Authorization header and reports the
 * result through a single callback, passwordChanged(success, errorCode).
 */
package com.melnebex.authentication;

import android.content.Context;

import com.android.volley.VolleyError;
import com.melnebex.networking.APICall;
import com.melnebex.networking.GenericResponse;
import com.melnebex.networking.PostRequest;
import com.melnebex.networking.VolleyManager;
import com.melnebex.utils.AppPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordRequest extends APICall {

    private final Listener listener;

    public interface Listener {
        void passwordChanged(boolean success, int errorCode);
    }

    public ChangePasswordRequest(Listener listener) {
        this.listener = listener;
    }

    public void changePassword(ChangePassword changePassword, Context context) {
        VolleyManager.getInstance(context).addToRequestQueue(createRequest(changePassword, context));
    }

    private PostRequest<ChangePassword, GenericResponse> createRequest(ChangePassword changePassword, Context context){
        String token = AppPreferencesUtils.getInstance(context).getTokenPref();
        Map<String,String> headers = new HashMap<>();
        headers.put("Authorization", token);
        // On a response, the server's status and errorCode pass straight to the listener. On an
        // error, checkAuthentication gets a callback that re-posts the same body.
        return new PostRequest<>(Constant.CHANGE_PASSWORD, GenericResponse.class, response -> listener.passwordChanged(response.isStatus(), response.getErrorCode()), error -> checkAuthentication(context, error, () -> changePassword(changePassword, context)), changePassword, headers, context);
    }

    @Override
    public void manageError(VolleyError error) {
        // Errors that reach this override are reported as a failure with the fixed code 999,
        // whatever the VolleyError held.
        listener.passwordChanged(false, 999);
    }
}
