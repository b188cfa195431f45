/*
 * startWork returns a future that CallbackToFutureAdapter completes from the SDK's vehicle
 * callback, so WorkManager waits for the asynchronous sync without blocking a thread. Only a
 * NO_ERROR sync initializes SDKConfig. Any other status returns retry, and WorkManager schedules
 * the work again with its backoff.
 */
package com.melnebex.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.melnebex.config.SDKConfig;
import com.melnebex.drivekit.core.SynchronizationType;
import com.melnebex.drivekit.vehicle.DriveKitVehicle;
import com.melnebex.drivekit.vehicle.manager.VehicleSyncStatus;

/**
 * After an app update whose vehicle sync failed (PackageReplacedReceiver): syncs the vehicles
 * again, then configures the SDK with them; retried until the sync succeeds.
 */
public class ReplacedPackageWorker extends ListenableWorker {

    public ReplacedPackageWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        return CallbackToFutureAdapter.getFuture(completer -> {
            DriveKitVehicle.INSTANCE.getVehiclesOrderByNameAsc((vehicleSyncStatus, vehicles) -> {
                if (vehicleSyncStatus == VehicleSyncStatus.NO_ERROR) {
                    // The SDK is configured only after the vehicles have synced, using the
                    // application context.
                    SDKConfig.getInstance().initialize(getApplicationContext());
                    completer.set(Result.success());
                } else {
                    completer.set(Result.retry());
                }
            }, SynchronizationType.DEFAULT);
            // The returned string only labels the future in its toString for debugging.
            return "replaced package";
        });
    }
}
