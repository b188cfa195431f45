/*
 * Runs the synchronization of one feature module through the matching SDK call and turns that
 * call's status into a SyncStatus for an optional listener. Before any request, the current build
 * is asked whether it includes the module; if not, the listener gets SKIPPED at once and nothing
 * else happens. Each branch reports from its SDK callback, so the listener hears the result only
 * when that callback fires.
 */
package com.melnebex.config

import com.melnebex.drivekit.challenge.ChallengesQueryListener
import com.melnebex.drivekit.challenge.ChallengesSyncStatus
import com.melnebex.drivekit.challenge.DriveKitChallenge
import com.melnebex.drivekit.coaching.MessagesSynchronizationStatus
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.databaseutils.entity.Badge
import com.melnebex.drivekit.databaseutils.entity.Challenge
import com.melnebex.drivekit.driverachievement.BadgeSyncStatus
import com.melnebex.drivekit.driverachievement.BadgesQueryListener
import com.melnebex.drivekit.driverachievement.DriveKitDriverAchievement
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis
import com.melnebex.drivekit.tripanalysis.service.workinghours.DKWorkingHours
import com.melnebex.drivekit.tripanalysis.service.workinghours.SyncWorkingHoursQueryListener
import com.melnebex.drivekit.tripanalysis.service.workinghours.SyncWorkingHoursStatus
import com.melnebex.utils.AppPreferencesUtils
import com.melnebex.view.home.controller.CoachingController

object SyncModuleManager {

    fun syncModule(module: DKModule){
        // The single-argument form forwards with no listener, so the sync runs but nobody is told
        // its outcome.
        this.syncModule(module, null)
    }

    /**
     * TechnicalName.getCurrent throws for an unknown build name, and that exception propagates out
     * of this call. A module with no branch below does nothing, and its listener receives no
     * result.
     */
    fun syncModule(module: DKModule, listener: ModuleSyncListener? = null){
        if(!TechnicalName.getCurrent().hasModule(module)){
            listener?.onModuleSyncResult(SyncStatus.SKIPPED)
            return
        }

        when(module){
            DKModule.CHALLENGE -> {
                syncChallengeModule(listener)
            }
            DKModule.BADGE -> {
                syncBadgeModule(listener)
            }
            DKModule.COACHING -> {
                syncCoachingModule(listener)
            }
           DKModule.WORKING_HOURS -> {
                syncWorkingHours(listener)
            }
            else -> {}
        }
    }

    private fun syncWorkingHours(listener: ModuleSyncListener?) {
        DriveKitTripAnalysis.getWorkingHours(
            object : SyncWorkingHoursQueryListener {
                // Only the status is used; the returned working hours are ignored, and every
                // status other than SUCCESS becomes FAILED.
                override fun onResponse(status: SyncWorkingHoursStatus, workingHours: DKWorkingHours?) {
                    listener?.onModuleSyncResult(
                        when (status) {
                            SyncWorkingHoursStatus.SUCCESS -> {
                                SyncStatus.SUCCESS
                            }
                            else -> {
                                SyncStatus.FAILED
                            }
                        }
                    )
                }
            }
        )
    }

    private fun syncCoachingModule(listener: ModuleSyncListener?) {
        CoachingController.getInstance().synchronizeMessage {
            // A null status ends the callback without notifying the listener.
            it?.let { synchronizationStatus ->
                val result = when (synchronizationStatus) {
                    MessagesSynchronizationStatus.SUCCESS -> SyncStatus.SUCCESS
                    // ALREADY_IN_PROGRESS is reported as FAILED too, so a caller cannot tell it
                    // apart from the cache-only outcomes.
                    MessagesSynchronizationStatus.CACHE_DATA_ONLY,
                    MessagesSynchronizationStatus.ALREADY_IN_PROGRESS,
                    MessagesSynchronizationStatus.FAILED_TO_SYNC_MESSAGES_CACHE_ONLY -> SyncStatus.FAILED
                }
                listener?.onModuleSyncResult(result)
            }
        }
    }

    private fun syncBadgeModule(listener: ModuleSyncListener?) {
        DriveKitDriverAchievement.getBadges(
            object : BadgesQueryListener {
                override fun onResponse(
                    badgeSyncStatus: BadgeSyncStatus,
                    badges: MutableList<Badge>,
                    newAcquiredBadgesCount: Int
                ) {
                    val syncResult = when (badgeSyncStatus) {
                        BadgeSyncStatus.NO_ERROR -> {
                            // Only a successful sync adds the newly acquired count to the stored
                            // badge counter, and this happens before SUCCESS is reported. The
                            // cache-only statuses leave the counter untouched.
                            AppPreferencesUtils.getInstance(DriveKit.applicationContext).badgesAcquiredCountPref += newAcquiredBadgesCount
                            SyncStatus.SUCCESS
                        }
                        BadgeSyncStatus.FAILED_TO_SYNC_BADGES_CACHE_ONLY, BadgeSyncStatus.CACHE_DATA_ONLY -> SyncStatus.FAILED
                    }

                    listener?.onModuleSyncResult(syncResult)
                }
            }
        )
    }

    private fun syncChallengeModule(listener: ModuleSyncListener?) {
        DriveKitChallenge.getChallenges(
            object : ChallengesQueryListener {
                override fun onResponse(challengesSyncStatus: ChallengesSyncStatus, challenges: List<Challenge>) {
                    listener?.onModuleSyncResult(
                        when (challengesSyncStatus) {
                            // Any status other than SUCCESS maps to FAILED.
                            ChallengesSyncStatus.SUCCESS -> SyncStatus.SUCCESS
                            else -> SyncStatus.FAILED
                        }
                    )
                }
            }
        )
    }
}
