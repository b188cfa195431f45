/*
 * Checks that the manifest routes MY_PACKAGE_REPLACED to PackageReplacedReceiver. It also checks
 * that when the backend cannot be reached, handling the broadcast ends with exactly one enqueued
 * worker tagged REPLACED_PACKAGE_TAG.
 */
package com.melnebex.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.melnebex.FreshAppRule;
import com.melnebex.LocalServerRule;
import com.melnebex.drivekit.challenge.SignedInDriver;
import com.melnebex.utils.WorkerUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** After an app update (MY_PACKAGE_REPLACED) the vehicles are synced again, or by a worker when that fails. */
@RunWith(RobolectricTestRunner.class)
public class PackageReplacedReceiverTest {

    @Rule
    public LocalServerRule local = new LocalServerRule();

    @Rule
    public FreshAppRule fresh = new FreshAppRule();

    @Test
    public void aFailedVehicleSyncAfterTheUpdateSchedulesTheReplacedPackageWorker() throws Exception {
        Application app = fresh.app;
        Intent replaced = new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName());
        // The manifest lookup is asserted first, so a wrong registration fails here instead of as
        // a timeout further down.
        assertEquals(PackageReplacedReceiver.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(replaced, 0).get(0).activityInfo.name);
        SignedInDriver.signIn(local);

        // Stopping the local server after sign-in makes the sync triggered by the broadcast fail,
        // which is the path that must schedule the worker.
        local.server.stop();
        app.sendBroadcast(replaced);
        shadowOf(Looper.getMainLooper()).idle();
        // The work is scheduled asynchronously, so the check is polled. WorkManager's future is
        // read with get(), and any exception is rethrown as an AssertionError so it fails the test
        // instead of being read as false.
        local.await(() -> {
            try {
                List<WorkInfo> works = WorkManager.getInstance(app).getWorkInfosByTag(WorkerUtils.WorkerTags.REPLACED_PACKAGE_TAG.name()).get();
                return works.size() == 1 && works.get(0).getState() == WorkInfo.State.ENQUEUED;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
