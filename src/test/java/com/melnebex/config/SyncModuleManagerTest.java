/*
 * Syncs four modules in turn for a driver signed in by SignedInDriver and checks each answer in
 * order.
 */
package com.melnebex.config;

import static org.junit.Assert.assertEquals;

import com.melnebex.LocalServerRule;
import com.melnebex.drivekit.challenge.SignedInDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Module sync on demand: the build's modules are synced from the SDK's backend, the others are skipped. */
@RunWith(RobolectricTestRunner.class)
public class SyncModuleManagerTest {

    @Rule
    public LocalServerRule local = new LocalServerRule();

    @Test
    public void challengesBadgesAndCoachingAreSyncedAndWorkingHoursSkipped() throws Exception {
        SignedInDriver.signIn(local);
        List<SyncStatus> results = new ArrayList<>();
        for (DKModule module : new DKModule[]{DKModule.CHALLENGE, DKModule.BADGE, DKModule.COACHING, DKModule.WORKING_HOURS}) {
            // The count expected once this module has answered, so await waits for exactly one new
            // status before the next module starts and results keep the array's order.
            int answered = results.size() + 1;
            SyncModuleManager.INSTANCE.syncModule(module, results::add);
            local.await(() -> results.size() == answered);
        }
        assertEquals(List.of(SyncStatus.SUCCESS, SyncStatus.SUCCESS, SyncStatus.SUCCESS, SyncStatus.SKIPPED), results);
    }
}
