/*
 * Room entity for one leaderboard, identified by type, period and group together, with the user's
 * position, the ranked drivers and the user's previous position if one is known.
 */
package com.melnebex.drivekit.databaseutils.entity

import androidx.room.Entity
import java.io.Serializable

/**
 * Because of this composite key, a ranking is unique per type, period and group, so the same type
 * and period in two groups are separate rows.
 */
@Entity(primaryKeys = ["rankingType", "rankingPeriod", "groupName"])
data class Ranking(
        val rankingType: RankingType,
        val rankingPeriod: String,
        val groupName: String,
        val userPosition: Int,
        val driversRanked: List<DriverRanked>,
        val nbDriverRanked: Int,
        var userPreviousPosition: Int?
) : Serializable
