/*
 * Runs when the app package is replaced. It requests vehicles if they have never been synced, then
 * posts notifications for a logged-in user on Android 12 and later whose nearby-device permissions
 * or battery optimization status are not in order. The two permission checks follow the vehicle
 * call directly and do not depend on its result.
 */
package com.melnebex.receiver;

import android.app.Application;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.melnebex.authentication.AuthenticationHelperKt;
import com.melnebex.config.SDKConfig;
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils;
import com.melnebex.drivekit.core.SynchronizationType;
import com.melnebex.drivekit.permissionsutils.diagnosis.DiagnosisHelper;
import com.melnebex.drivekit.permissionsutils.diagnosis.model.PermissionStatus;
import com.melnebex.drivekit.vehicle.DriveKitVehicle;
import com.melnebex.drivekit.vehicle.manager.VehicleSyncStatus;
import com.melnebex.model.enums.NotificationType;
import com.melnebex.utils.NotificationUtils;
import com.melnebex.utils.PendingIntentUtils;
import com.melnebex.utils.WorkerUtils;
import com.melnebex.view.splashscreen.activity.SplashScreenActivity;

import java.util.Random;

public class PackageReplacedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        // A stored last-update date of 0 means vehicles were never fetched. The Application check
        // guards the initialize call below, which receives the application context.
        if (DriveKitSharedPreferencesUtils.INSTANCE.getLong("drivekit-vehicles-last-update-date") == 0
                && context.getApplicationContext() instanceof Application) {
            DriveKitVehicle.INSTANCE.getVehiclesOrderByNameAsc((vehicleSyncStatus, vehicles) -> {
                // A successful sync initializes the SDK config right away. Any other status hands
                // the work to a scheduled worker instead.
                if (vehicleSyncStatus == VehicleSyncStatus.NO_ERROR) {
                    SDKConfig.getInstance().initialize(context.getApplicationContext());
                } else {
                    WorkerUtils.createReplacedPackagedWorker();
                }
            }, SynchronizationType.DEFAULT);
        }
        checkNearbyPermissions(context);

        checkBackgroundTaskStatus(context);
    }

    /**
     * Below Android 12 the status is treated as valid, so no notification is sent there.
     */
    private void checkBackgroundTaskStatus(Context context){
        boolean isAutostartValid = true;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            isAutostartValid = DiagnosisHelper.INSTANCE.getBatteryOptimizationsStatus(context) == PermissionStatus.VALID;
        }

        if (!isAutostartValid && AuthenticationHelperKt.isUserLogged(context)) {

            Intent intent = new Intent(context, SplashScreenActivity.class);
            // The random request code gives each PendingIntent its own identity so it does not
            // reuse one built from the same intent. The parent stack makes Back from the splash
            // screen follow the declared parent chain.
            PendingIntent pendingIntent = TaskStackBuilder.create(context)
                    .addNextIntentWithParentStack(intent)
                    .getPendingIntent(new Random().nextInt(Integer.MAX_VALUE),
                            PendingIntentUtils.getImmutableFlag());

            NotificationUtils.sendNotification(context,
                    NotificationType.NOTIFICATION_BACKGROUND_TASK_NOT_ALLOWED,
                    pendingIntent, null, null, null);
        }
    }

    /**
     * Both BLUETOOTH_SCAN and BLUETOOTH_CONNECT must be granted, and either one missing is enough
     * to notify. Before Android 12 the check is skipped and the flag stays true.
     */
    private void checkNearbyPermissions(Context context){
        boolean isNearbyPermissionGranted = true;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            isNearbyPermissionGranted = ContextCompat.checkSelfPermission(context,
                    android.Manifest.permission.BLUETOOTH_SCAN)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context,
                    android.Manifest.permission.BLUETOOTH_CONNECT)
                    == PackageManager.PERMISSION_GRANTED;
        }

        if (!isNearbyPermissionGranted && AuthenticationHelperKt.isUserLogged(context)) {

            Intent intent = new Intent(context, SplashScreenActivity.class);
            PendingIntent pendingIntent = TaskStackBuilder.create(context)
                    .addNextIntentWithParentStack(intent)
                    .getPendingIntent(new Random().nextInt(Integer.MAX_VALUE),
                            PendingIntentUtils.getImmutableFlag());

            NotificationUtils.sendNotification(context, NotificationType.NOTIFICATION_NEARBY_PERMISSION_MISSING,
                    pendingIntent, null, null, null);
        }
    }
}
