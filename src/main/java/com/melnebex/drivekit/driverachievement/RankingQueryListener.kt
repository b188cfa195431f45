/*
 * Callback giving a ranking along with how its sync went.
 */
package com.melnebex.drivekit.driverachievement

import com.melnebex.drivekit.databaseutils.entity.Ranking

interface RankingQueryListener {
    fun onResponse(rankingSyncStatus: RankingSyncStatus, ranking: Ranking)
}
