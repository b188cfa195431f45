package com.melnebex.utils;

import android.app.PendingIntent;
import android.os.Build;

public class PendingIntentUtils {

    /**
     * FLAG_IMMUTABLE where it exists (Android 12 requires a mutability flag), with FLAG_UPDATE_CURRENT.
     */
    public static int getImmutableFlag() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        }
        return PendingIntent.FLAG_UPDATE_CURRENT;
    }
}
