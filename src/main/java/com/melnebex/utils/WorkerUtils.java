/*
 * Schedules the app's background work with WorkManager and cancels it by tag. Each request is
 * tagged and enqueued as unique work under the same enum name, so cancelling by tag also stops
 * that unique work. The KEEP policy leaves existing work in place when a create method is called
 * again. Workers that need the network share one connected-network constraint.
 */
package com.melnebex.utils;

import android.util.Log;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.melnebex.worker.OdometerHistoryCheckerWorker;
import com.melnebex.worker.ReplacedPackageWorker;
import com.melnebex.worker.VersionsCheckerWorker;

import java.util.concurrent.TimeUnit;

public class WorkerUtils {

    /**
     * Names used both as tags and as unique work names; cancelWorkers loops over every constant,
     * so a tag added here is cancelled with the rest.
     */
    public enum WorkerTags {
        VERSIONS_CHECKER,
        ODOMETER_HISTORY_TAG,
        REPLACED_PACKAGE_TAG
    }

    /**
     * Shared by the versions checker and replaced-package requests, which wait until a network
     * connection is available before running.
     */
    final private static Constraints mConnectedConstraint = new Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build();

    public static void cancelWorkers() {
        for (WorkerTags workerTag : WorkerTags.values()) {
            WorkManager.getInstance().cancelAllWorkByTag(workerTag.name());
        }
    }

    public static void cancelWorkersByTag(WorkerTags workerTag) {
        WorkManager.getInstance().cancelAllWorkByTag(workerTag.name());
    }

    public static void createVersionsCheckerWorker() {

        // Periodic with a one-day interval, and only runs while connected.
        final PeriodicWorkRequest versionsChecker = new PeriodicWorkRequest.Builder(VersionsCheckerWorker.class, 1, TimeUnit.DAYS)
                .setConstraints(mConnectedConstraint)
                .addTag(WorkerTags.VERSIONS_CHECKER.name())
                .build();

        Log.i("MelneBex App", "Enqueue unique versions checker work");
        // With KEEP, if work under this name is already enqueued or running, this request is
        // dropped, so repeated calls do not reset the daily period.
        WorkManager.
                getInstance().
                enqueueUniquePeriodicWork(WorkerTags.VERSIONS_CHECKER.name(), ExistingPeriodicWorkPolicy.KEEP, versionsChecker);
    }

    public static void createOdometerHistoryCheckerWorker() {

        // Weekly, and unlike the other two requests it has no network constraint.
        final PeriodicWorkRequest sendOdometerHistoryCheckerWork = new PeriodicWorkRequest.Builder(OdometerHistoryCheckerWorker.class, 7, TimeUnit.DAYS)
                .addTag(WorkerTags.ODOMETER_HISTORY_TAG.name())
                .build();

        WorkManager.getInstance()
                .enqueueUniquePeriodicWork(WorkerTags.ODOMETER_HISTORY_TAG.name(), ExistingPeriodicWorkPolicy.KEEP, sendOdometerHistoryCheckerWork);

    }
    public static void createReplacedPackagedWorker() {
        final OneTimeWorkRequest replacedPackageWork = new OneTimeWorkRequest.Builder(ReplacedPackageWorker.class)
                .addTag(WorkerTags.REPLACED_PACKAGE_TAG.name())
                .setConstraints(mConnectedConstraint)
                .build();
        // With ExistingWorkPolicy.KEEP, a call while this work is still pending or running is
        // ignored; once it has finished, a new call enqueues it again.
        WorkManager.getInstance().
                enqueueUniqueWork(WorkerTags.REPLACED_PACKAGE_TAG.name(), ExistingWorkPolicy.KEEP, replacedPackageWork);
    }

}
