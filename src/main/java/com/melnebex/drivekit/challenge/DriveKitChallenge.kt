/*
 * Keeps challenge data in step between the backend and the local challenge database. Each fetch
 * registers a request listener under a sync key, then queues a request through
 * NetworkingTaskManager. On completion the listener unregisters the key, reads results back from
 * DbChallengeAccess (and trips from DbTripAccess), and hands them to the caller's query listener.
 * A registered key also acts as an in-progress flag: while it is set, a DEFAULT fetch for that key
 * gets cached data with SYNC_ALREADY_IN_PROGRESS. DriveKitChallengeListener instances, held
 * weakly, are told when a challenge list sync finishes.
 */
package com.melnebex.drivekit.challenge

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.SynchronizationType
import com.melnebex.drivekit.core.networking.Method
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.databaseutils.Query
import com.melnebex.drivekit.databaseutils.entity.Trip
import com.melnebex.drivekit.databaseutils.entity.toTrips
import com.melnebex.drivekit.dbchallengeaccess.DbChallengeAccess
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import java.lang.ref.WeakReference

/**
 * This class manages the challenges :
 * - Getting challenges
 * - Getting details of a challenge
 * - Joins a challenge
 */
object DriveKitChallenge {

    /**
     * Held as weak references, so registering does not keep a listener reachable through this
     * object. An entry whose listener was collected is skipped when notifying, because get() then
     * yields null.
     */
    private val listeners = mutableListOf<WeakReference<DriveKitChallengeListener>>()

    fun addListener(listener: DriveKitChallengeListener) {
        listeners.add(WeakReference(listener))
    }

    fun removeListener(listener: DriveKitChallengeListener) {
        // Matching entries are gathered first and removed after the loop, because removing from
        // listeners while iterating over it would throw ConcurrentModificationException. Matching
        // uses equals, so a listener added twice loses both entries in one call.
        val listenersToRemove = mutableListOf<WeakReference<DriveKitChallengeListener>>()
        for (dkChallengeListener in listeners) {
            val dkListener: DriveKitChallengeListener? = dkChallengeListener.get()
            if (dkListener == listener) {
                listenersToRemove.add(dkChallengeListener)
            }
        }
        listeners.removeAll(listenersToRemove)
    }

    /**
     * Gets the list of challenges with their summary of the user
     */
    @JvmOverloads
    fun getChallenges(listener: ChallengesQueryListener, synchronizationType: SynchronizationType = SynchronizationType.DEFAULT) {
        // Any SynchronizationType other than DEFAULT and CACHE falls into the empty branch, and
        // the listener is never called.
        when (synchronizationType) {
            SynchronizationType.DEFAULT -> {
                // The key is set just below and cleared only by the completion callback or by
                // reset. While one list sync runs, every other DEFAULT call takes the else branch.
                if (!NetworkingTaskManager.isRequestListenerRegistered("drive-kit-challenges-sync-id")) {
                    val challengesListener = ChallengesRequestListener(object : ChallengesCallback {
                        override fun onChallengesSynced(success: Boolean) {
                            // Unregistered before anyone is notified, so a listener that calls
                            // getChallenges again from its callback starts a new sync instead of
                            // getting SYNC_ALREADY_IN_PROGRESS.
                            NetworkingTaskManager.unregisterRequestListener(
                                "drive-kit-challenges-sync-id"
                            )
                            // toList() iterates over a copy, so a listener may add or remove
                            // listeners inside challengesUpdated without disturbing this loop.
                            // Global listeners are notified on failure as well as on success.
                            listeners.toList().forEach { it.get()?.challengesUpdated() }
                            val syncStatus = if (success) {
                                ChallengesSyncStatus.SUCCESS
                            } else {
                                ChallengesSyncStatus.FAILED_TO_SYNC_CHALLENGES_CACHE_ONLY
                            }
                            // Both outcomes read the list from DbChallengeAccess after the request
                            // has finished, so the caller always receives a list along with the
                            // status.
                            listener.onResponse(syncStatus, DbChallengeAccess.findAllChallenges())
                        }
                    })
                    // Registered before the request is queued, so the key is already set if a
                    // second call arrives meanwhile.
                    NetworkingTaskManager.registerRequestListener(
                        "drive-kit-challenges-sync-id",
                        challengesListener
                    )
                    ChallengeHolder()
                    NetworkingTaskManager.addRequest(
                        Method.GET,
                        ChallengeEndpoints.getChallengesUrl(),
                        "drive-kit-challenges-sync-id",
                        null,
                        null,
                        null,
                        true,
                        timeout = 30000
                    )
                } else {
                    listener.onResponse(
                        ChallengesSyncStatus.SYNC_ALREADY_IN_PROGRESS,
                        DbChallengeAccess.findAllChallenges()
                    )
                }
            }
            // CACHE makes no request and reports CACHE_DATA_ONLY even when the database holds no
            // challenges.
            SynchronizationType.CACHE -> {
                listener.onResponse(
                    ChallengesSyncStatus.CACHE_DATA_ONLY,
                    DbChallengeAccess.findAllChallenges()
                )
            }
            else -> {}
        }
    }

    /**
     * The user joins a challenge
     */
    fun joinChallenge(challengeId: String, listener: JoinChallengeQueryListener) {
        // Unlike the two fetch methods, joining checks no in-progress key, so each call queues its
        // own PUT under the join sync key for that challenge.
        val joinChallengeListener = JoinChallengeRequestListener(object :
            JoinChallengeCallback {
            override fun onSyncStatusChanged(
                joinChallengeSyncStatus: JoinChallengeSyncStatus
            ) {
                NetworkingTaskManager.unregisterRequestListener(ChallengeEndpoints.getJoinChallengeSyncKey(challengeId))
                // On JOIN_SUCCESS the cached copies are updated locally, so later CACHE reads show
                // the user as registered. A challenge or detail that is missing from the cache is
                // skipped.
                if (joinChallengeSyncStatus == JoinChallengeSyncStatus.JOIN_SUCCESS) {
                    val challenge = DbChallengeAccess.findChallengeById(challengeId)
                    val challengeDetail = DbChallengeAccess.findChallengeDetailById(challengeId)
                    if (challenge != null) {
                        challenge.isRegistered = true
                        DbChallengeAccess.saveChallenge(challenge)
                    }
                    if (challengeDetail != null) {
                        // The driver's cached stats restart from zero. For example, 12 trips and a
                        // distance of 340.5 become 0 and 0.0.
                        challengeDetail.driverStats.numberTrip = 0
                        challengeDetail.driverStats.distance = 0.0
                        DbChallengeAccess.saveChallengeDetail(challengeDetail)
                    }
                }
                // Called for every status, after the database writes, so the caller already sees
                // the updated cache when reading from this callback.
                listener.onResponse(joinChallengeSyncStatus)
            }
        }, challengeId
        )
        NetworkingTaskManager.registerRequestListener(
            ChallengeEndpoints.getJoinChallengeSyncKey(challengeId),
            joinChallengeListener
        )
        ChallengeHolder()
        NetworkingTaskManager.addRequest(
            Method.PUT,
            ChallengeEndpoints.getJoinChallengeUrl(challengeId),
            ChallengeEndpoints.getJoinChallengeSyncKey(challengeId),
            null,
            null,
            "",
            true
        )
    }

    /**
     * Gets the detail of a challenge for a user
     */
    @JvmOverloads
    fun getChallengeDetail(
        challengeId: String,
        listener: ChallengeDetailQueryListener,
        synchronizationType: SynchronizationType = SynchronizationType.DEFAULT
    ) {
        when (synchronizationType) {
            SynchronizationType.DEFAULT -> {
                // Keys are per challenge, so a detail sync for one challenge does not block a
                // detail sync for another.
                if (!NetworkingTaskManager.isRequestListenerRegistered(ChallengeEndpoints.getChallengeDetailSyncKey(challengeId))) {
                    val challengeDetailListener =
                        ChallengeDetailRequestListener(object : ChallengeDetailCallback {
                            override fun onSyncStatusChanged(
                                challengeDetailSyncStatus: ChallengeDetailSyncStatus
                            ) {
                                NetworkingTaskManager.unregisterRequestListener(ChallengeEndpoints.getChallengeDetailSyncKey(challengeId))
                                val challengeDetail =
                                    DbChallengeAccess.findChallengeDetailById(challengeId)
                                // Trips are those whose itinId is in the detail's itinIds, with
                                // the newest endDate first. For example, itinIds [a, b] yields at
                                // most two trips, the later-ending one first. A missing detail
                                // gives an empty list.
                                val trips = challengeDetail?.let {
                                    DbTripAccess.tripsQuery()
                                        .whereIn("itinId", it.itinIds)
                                        .orderBy("endDate", Query.Direction.DESCENDING)
                                        .query()
                                        .executeTrips()
                                        .toTrips()
                                } ?: listOf()
                                // The status is passed through unchanged, so on a failed status
                                // the caller receives whatever detail is cached, or null.
                                listener.onResponse(challengeDetailSyncStatus, challengeDetail, trips)
                            }
                        }, challengeId)
                    NetworkingTaskManager.registerRequestListener(
                        ChallengeEndpoints.getChallengeDetailSyncKey(challengeId),
                        challengeDetailListener
                    )
                    ChallengeHolder()
                    NetworkingTaskManager.addRequest(
                        Method.GET,
                        ChallengeEndpoints.getChallengeDetailUrl(challengeId),
                        ChallengeEndpoints.getChallengeDetailSyncKey(challengeId),
                        null,
                        null,
                        null,
                        true
                    )
                } else {
                    val challengeDetail = DbChallengeAccess.findChallengeDetailById(challengeId)
                    // While another sync for this challenge runs, the cached detail and its trips
                    // are returned. Here the trips come from findTrips(itinIds) rather than from
                    // the ordered query used in the callback.
                    val trips = challengeDetail?.itinIds?.let { DbTripAccess.findTrips(it).executeTrips().toTrips() }
                        ?: listOf()

                    listener.onResponse(
                        ChallengeDetailSyncStatus.SYNC_ALREADY_IN_PROGRESS,
                        DbChallengeAccess.findChallengeDetailById(challengeId), trips
                    )
                }
            }
            SynchronizationType.CACHE -> {
                // Starts as CHALLENGE_NOT_FOUND and becomes CACHE_DATA_ONLY only when a detail is
                // cached. With nothing cached, the listener gets CHALLENGE_NOT_FOUND, null and an
                // empty trip list.
                var syncStatus = ChallengeDetailSyncStatus.CHALLENGE_NOT_FOUND
                val challengeDetail = DbChallengeAccess.findChallengeDetailById(challengeId)
                var trips = listOf<Trip>()
                if (challengeDetail != null) {
                    syncStatus = ChallengeDetailSyncStatus.CACHE_DATA_ONLY
                    trips = DbTripAccess.findTrips(challengeDetail.itinIds).executeTrips().toTrips()
                }
                listener.onResponse(syncStatus, challengeDetail, trips)
            }
            else -> {}
        }

    }

    /**
     * Resets the SDKs data
     */
    fun reset() {
        // Clears only challenge data. Trips stored through DbTripAccess are kept.
        // a sync the reset dropped never answers: without this its lock would answer ALREADY_IN_PROGRESS from now on
        NetworkingTaskManager.unregisterRequestListener("drive-kit-challenges-sync-id")
        DbChallengeAccess.delete()
        DriveKitLog.i("DriveKit Challenge", "SDK has been reset")
    }
}
