/*
 * Registers a notification id with the server for the signed-in user through an authenticated
 * POST, and reports success and an error code through one listener callback. A request is queued
 * only when a token is stored. Otherwise the call does nothing and the listener is never called.
 * Errors go to the inherited checkAuthentication with a callback that re-runs saveNotificationId,
 * so the token check is repeated on retry.
 */
package com.melnebex.authentication;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.melnebex.networking.APICall;
import com.melnebex.networking.GenericResponse;
import com.melnebex.networking.PostRequest;
import com.melnebex.networking.VolleyManager;
import com.melnebex.utils.AppPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

public class NotificationService extends APICall {

    private final NotificationListener listener;

    public interface NotificationListener {
        void notificationResponse(boolean success, int errorCode);
    }

    public NotificationService(NotificationListener listener) {
        this.listener = listener;
    }

    public void saveNotificationId(Context context, String notificationId) {
        if (!TextUtils.isEmpty(AppPreferencesUtils.getInstance(context).getTokenPref())) {
            VolleyManager.getInstance(context).addToRequestQueue(createRequest(context, notificationId));
        }
    }

    private PostRequest<NotificationData, GenericResponse> createRequest(Context context, String notificationId){
        String token = AppPreferencesUtils.getInstance(context).getTokenPref();
        Map<String,String> headers = new HashMap<>();
        headers.put("Authorization", token);
        NotificationData notificationData = new NotificationData();
        notificationData.setNotificationId(notificationId);
        // The version code is a fixed number here, not read from the package info.
        notificationData.setVersionCode(481);
        notificationData.setAndroid(true);
        return new PostRequest<>(Constant.SAVE_NOTIFICATION, GenericResponse.class, response -> listener.notificationResponse(response.isStatus(), response.getErrorCode()), error -> checkAuthentication(context, error, () -> saveNotificationId(context, notificationId)), notificationData, headers, context);
    }

    @Override
    public void manageError(VolleyError error) {
        // Reports failure with the fixed code 999, whatever the error was.
        listener.notificationResponse(false, 999);
    }
}
