/*
 * Handles the server reply for one challenge's detail request and reports the outcome to a
 * ChallengeDetailCallback. The RequestListener base is given the ChallengeDetailResponse type, and
 * onResponse casts its payload to that type. It converts the driver stats, challenge stats and
 * ranking into database entities, saves them as one ChallengeDetail under the given challengeId,
 * and then reports SUCCESS. onErrorResponse logs the failure and maps the HTTP status to a sync
 * status without touching the database.
 */
package com.melnebex.drivekit.challenge

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.ChallengeDetail
import com.melnebex.drivekit.databaseutils.entity.ChallengeDriverRanked
import com.melnebex.drivekit.databaseutils.entity.ChallengeDriverStats
import com.melnebex.drivekit.databaseutils.entity.ChallengeStats
import com.melnebex.drivekit.dbchallengeaccess.DbChallengeAccess
import com.google.gson.reflect.TypeToken

internal class ChallengeDetailRequestListener(
    private val listener: ChallengeDetailCallback,
    private val challengeId: String
) : RequestListener<Any>(object : TypeToken<ChallengeDetailResponse>() {}.type) {

    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {

        DriveKitLog.e(
            "DriveKit Challenge",
            "Failed to synchronize Challenge detail :$challengeId with status code : $httpStatusCode, errorType : $errorType and message : $message"
        )

        // Only a 404 maps to CHALLENGE_NOT_FOUND; every other status code yields the cache-only
        // failure status, and nothing saved earlier for this challenge is changed here.
        listener.onSyncStatusChanged(
            if (httpStatusCode == 404) {
                ChallengeDetailSyncStatus.CHALLENGE_NOT_FOUND
            } else {
                ChallengeDetailSyncStatus.FAILED_TO_SYNC_CHALLENGE_DETAIL_CACHE_ONLY
            }
        )

    }

    override fun onResponse(o: Any?) {

        val challengeDetailResponse = o as ChallengeDetailResponse

        // Index of the current user in the ranked drivers list, matched by rank
        var userRankIndex = 0
        // Each ranked driver is copied into a ChallengeDriverRanked in server order. While
        // mapping, an entry whose rank equals the user's rank sets userRankIndex to its position,
        // so with several equal ranks the last one wins and with no match the index stays 0.
        // Example: ranks 1, 2, 3 with a user rank of 2 gives index 1.
        val rankDriverRanked = challengeDetailResponse.driverRanking.driversRanked?.map { driverRanked: DriverRankedResponse ->
            if (driverRanked.rank == challengeDetailResponse.driverRanking.userRanked.rank) {
                userRankIndex = (challengeDetailResponse.driverRanking.driversRanked.indexOf(driverRanked))
            }
            ChallengeDriverRanked(
                driverRanked.pseudo,
                driverRanked.rank,
                driverRanked.score,
                driverRanked.previousRank,
                driverRanked.distance,
                driverRanked.userId
            )
        } ?: run {
            // A null driver list is stored as an empty list with index 0.
            userRankIndex = 0
            arrayListOf()
        }


        // The saved index points into rankDriverRanked, and nbDriverRanked is passed through from
        // the response rather than counted from the list.
        DbChallengeAccess.saveChallengeDetail(
            ChallengeDetail(
                challengeId,
                ChallengeDriverStats(
                    challengeDetailResponse.driverStats.rank,
                    challengeDetailResponse.driverStats.numberTrip,
                    challengeDetailResponse.driverStats.distance,
                    challengeDetailResponse.driverStats.duration,
                    challengeDetailResponse.driverStats.score
                ),
                ChallengeStats(
                    challengeDetailResponse.challengeStats.numberDriver,
                    challengeDetailResponse.challengeStats.numberTrip,
                    challengeDetailResponse.challengeStats.distance,
                    challengeDetailResponse.challengeStats.duration,
                    challengeDetailResponse.challengeStats.score,
                    challengeDetailResponse.challengeStats.minScore,
                    challengeDetailResponse.challengeStats.maxScore
                ),
                rankDriverRanked,
                userRankIndex,
                challengeDetailResponse.driverRanking.nbDriverRanked,
                challengeDetailResponse.itinIds
            )
        )

        listener.onSyncStatusChanged(ChallengeDetailSyncStatus.SUCCESS)
    }

}
