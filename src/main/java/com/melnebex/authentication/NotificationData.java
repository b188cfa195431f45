/*
 * Holds this device's push notification id, the app's version code and a platform flag for
 * registration; each is set through its own setter and there are no getters.
 */
package com.melnebex.authentication;

/**
 * Body registering the push notification id of this device.
 */
public class NotificationData {

    private String notificationId;
    private int versionCode;
    private boolean android;

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setAndroid(boolean android) {
        this.android = android;
    }
}
