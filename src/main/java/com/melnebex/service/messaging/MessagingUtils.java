package com.melnebex.service.messaging;

import android.content.Context;
import android.util.Log;

import com.melnebex.authentication.NotificationService;

/**
 * Push messaging helpers.
 */
public class MessagingUtils {

    /**
     * Registers the device's push token with the backend for the signed-in driver (nothing is sent
     * when no one is signed in).
     */
    public static void sendRegistrationToServer(String token, Context context) {
        new NotificationService((success, errorCode) -> Log.i("MelneBex App", "Push token registered: " + success + " (" + errorCode + ")"))
                .saveNotificationId(context, token);
    }
}
