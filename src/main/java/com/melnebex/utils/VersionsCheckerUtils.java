/*
 * Decides, after a version check response arrives, whether to notify the user of a critical or an
 * optional app update, with the notification opening the Play Store. It then records the server's
 * versions in preferences so the next check compares against them.
 */
package com.melnebex.utils;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;

import com.melnebex.authentication.versionsChecker.VersionsCheckerResponse;
import com.melnebex.model.enums.NotificationType;
import com.melnebex.view.BaseActivity;

import java.util.Random;

public class VersionsCheckerUtils {

    /**
     * Build number of the installed app, compared against the server's minimum and current
     * versions; either notification needs it strictly below the server value.
     */
    private static final int mLocalVersion = 481;

    /**
     * Cette fonction gère l'affichage des différentes notifications selon les cas.
     */
    public static void handleVersions(Context context, VersionsCheckerResponse versionsCheckerResponse) {
        int minAndroidVersion = versionsCheckerResponse.getMinAndroidVersion();
        int currentAndroidVersion = versionsCheckerResponse.getCurrentAndroidVersion();
        int lastSavedMinAndroidVersionNotified = AppPreferencesUtils.getInstance(context).getMinimalAppLastCheckVersionPref();
        int lastSavedCurrentAndroidVersionNotified = AppPreferencesUtils.getInstance(context).getCurrentStoreAppLastCheckVersionPref();

        Intent storeIntent = BaseActivity.buildPlayStoreIntent();

        // Request codes take part in PendingIntent matching, so a random code makes it unlikely
        // that an earlier PendingIntent for the same store intent is matched and reused.
        PendingIntent pendingIntent = TaskStackBuilder.create(context)
                .addNextIntentWithParentStack(storeIntent)
                .getPendingIntent(new Random().nextInt(Integer.MAX_VALUE),
                        PendingIntentUtils.getImmutableFlag());

        // The critical case takes precedence over the new-version case. Because this test is >=,
        // an unchanged minimum notifies again: local 481, minimum 490, saved 490 still passes 490
        // >= 490.
        if (mLocalVersion < minAndroidVersion && minAndroidVersion >= lastSavedMinAndroidVersionNotified) {
            AppPreferencesUtils.getInstance(context).setDisplayUpdateVersionPref(true);
            NotificationUtils.
                    sendNotification(context, NotificationType.NOTIFICATION_GENERIC_APP_UPDATE_CRITICAL, pendingIntent, null, null, null);
        } else if (mLocalVersion < currentAndroidVersion && currentAndroidVersion > lastSavedCurrentAndroidVersionNotified) {
            // Reached only when the critical test fails; the strict > means each current version
            // notifies once, e.g. current 500 with 500 already saved is skipped.
            AppPreferencesUtils.getInstance(context).setDisplayUpdateVersionPref(true);
            NotificationUtils.
                    sendNotification(context, NotificationType.NOTIFICATION_GENERIC_APP_UPDATE_NEW_VERSION, pendingIntent, null, null, null);
        }

        // Saved after the comparisons so they read the values from the previous check; both are
        // overwritten whether or not a notification was sent.
        AppPreferencesUtils.getInstance(context).setCurrentStoreAppLastCheckVersionPref(currentAndroidVersion);
        AppPreferencesUtils.getInstance(context).setMinimalAppLastCheckVersionPref(minAndroidVersion);
    }

}
