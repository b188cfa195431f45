/*
 * Turns a ranking sync reply into a stored Ranking and reports the outcome to a
 * RankingSyncListener. On success it converts each received driver entry and carries the user's
 * previous position over from any stored ranking with the same type, period and group. It then
 * saves the result and signals true. On failure it logs and signals false without touching
 * storage.
 */
package com.melnebex.drivekit.driverachievement.ranking

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.DriverRanked
import com.melnebex.drivekit.databaseutils.entity.Ranking
import com.melnebex.drivekit.databaseutils.entity.RankingType
import com.melnebex.drivekit.dbachievementaccess.DbAchievementAccess
import com.melnebex.drivekit.driverachievement.RankingSyncListener
import com.google.gson.reflect.TypeToken

/**
 * The TypeToken hands RankingResponse to the base class as the type expected for the reply.
 */
internal class RankingRequestListener(private val rankingType: RankingType,
                                      private val rankingPeriod: RankingPeriod,
                                      private val groupName: String,
                                      private val listener: RankingSyncListener): RequestListener<Any>(object: TypeToken<RankingResponse>(){

}.type) {
    override fun onResponse(response: Any) {
        (response as RankingResponse).let { rankingRequestResult ->
            val list = mutableListOf<DriverRanked>()
            // map is used only for its side effect; entries keep the order of the reply.
            rankingRequestResult.driversRanked.map { driverRankedRequestResult ->
                list.add(DriverRanked(
                    driverRankedRequestResult.userId,
                    driverRankedRequestResult.pseudo,
                    driverRankedRequestResult.rank,
                    driverRankedRequestResult.score,
                    driverRankedRequestResult.distance
                ))
            }
            // The period is stored as its value string. The lookup below uses the same
            // string, so both must stay in step or existing rankings are never found.
            val ranking = Ranking(rankingType, rankingPeriod.value, groupName, rankingRequestResult.userRanked.rank, list, rankingRequestResult.nbDriverRanked, null)
            // This is read before the save, so it returns the ranking from the last sync; if none
            // is found, userPreviousPosition stays null.
            DbAchievementAccess.findRankingByTypeAndPeriodAndGroupName(rankingType, rankingPeriod.value, groupName)?.also { existingRanking ->
                if (existingRanking.userPosition != ranking.userPosition){
                    ranking.userPreviousPosition = existingRanking.userPosition
                } else {
                    ranking.userPreviousPosition = existingRanking.userPreviousPosition
                }
            }
            DbAchievementAccess.saveRanking(ranking)
            listener.onSyncFinished(true)
        }
    }

    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Driver Achievement", "Failed to synchronize Ranking with status code : $httpStatusCode, errorType : $errorType and message : $message")
        listener.onSyncFinished(false)
    }

}
