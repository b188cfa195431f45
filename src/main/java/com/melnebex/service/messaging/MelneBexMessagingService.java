package com.melnebex.service.messaging;

import android.os.Bundle;
import android.os.Message;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.melnebex.MelneBexApplication;

import java.util.Map;

/**
 * Receives the app's push messages: a message's data (title, message, url) is handed to the
 * application's push notification handler; a new token is registered with the backend.
 */
public class MelneBexMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        Bundle bundle = new Bundle();
        bundle.putString("title", data.get("title"));
        bundle.putString("message", data.get("message"));
        bundle.putString("url", data.get("url"));
        Message message = new Message();
        message.setData(bundle);
        ((MelneBexApplication) getApplication()).getHandlerPushNotification().sendMessage(message);
    }

    @Override
    public void onNewToken(@NonNull String token) {
        MessagingUtils.sendRegistrationToServer(token, getApplicationContext());
    }
}
