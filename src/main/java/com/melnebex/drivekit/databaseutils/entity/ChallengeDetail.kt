/*
 * Room entity holding the results of one challenge, keyed by challengeId: the driver's own stats,
 * overall stats, the ranked drivers and the trip ids taken into account.
 */
package com.melnebex.drivekit.databaseutils.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity
data class ChallengeDetail(
        @PrimaryKey val challengeId: String,
        val driverStats: ChallengeDriverStats,
        val challengeStats: ChallengeStats,
        val driversRanked: List<ChallengeDriverRanked>,
        val userIndex: Int,
        val nbDriverRanked: Int,
        val itinIds: List<String>
) : Serializable
