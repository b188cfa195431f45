package com.melnebex.model;

import android.app.PendingIntent;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

/**
 * A button of a notification: its icon, its title and what it opens.
 */
public class NotificationAction {

    @DrawableRes
    public final int icon;
    @StringRes
    public final int title;
    public final PendingIntent intent;

    public NotificationAction(@DrawableRes int icon, @StringRes int title, PendingIntent intent) {
        this.icon = icon;
        this.title = title;
        this.intent = intent;
    }
}
