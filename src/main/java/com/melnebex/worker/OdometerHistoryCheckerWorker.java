/*
 * doWork runs on WorkManager's background thread and posts at most one notification per run.
 * Tapping the notification opens the splash screen, which routes the driver to home or to log-in.
 * The result is success whether or not a reminder was sent, so WorkManager never retries a run.
 */
package com.melnebex.worker;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.melnebex.R;
import com.melnebex.authentication.AuthenticationHelperKt;
import com.melnebex.model.enums.NotificationType;
import com.melnebex.tripmanager.vehicle.VehicleManager;
import com.melnebex.utils.NotificationUtils;
import com.melnebex.utils.PendingIntentUtils;
import com.melnebex.view.splashscreen.activity.SplashScreenActivity;

import java.util.Random;

/**
 * Weekly: when a signed-in driver's vehicle has an odometer not updated for too long, reminds the
 * driver to update it.
 */
public class OdometerHistoryCheckerWorker extends Worker {

    public OdometerHistoryCheckerWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        // Both checks must pass. Because of the short-circuit &&, the vehicle lookup runs only for
        // a logged-in user.
        if (AuthenticationHelperKt.isUserLogged(context) && VehicleManager.getFirstOutOfDatedOdometerVehicle(context) != null) {
            // A random request code between 0 and Integer.MAX_VALUE keeps each notification's
            // PendingIntent distinct from earlier ones. The parent stack gives the opened screen
            // its back stack.
            PendingIntent pendingIntent = TaskStackBuilder.create(context)
                    .addNextIntentWithParentStack(new Intent(context, SplashScreenActivity.class))
                    .getPendingIntent(new Random().nextInt(Integer.MAX_VALUE), PendingIntentUtils.getImmutableFlag());
            NotificationUtils.sendNotification(context, NotificationType.NOTIFICATION_OTHER, pendingIntent, null,
                    null, context.getString(R.string.maintenance_book_alert_banner));
        }
        return Result.success();
    }
}
