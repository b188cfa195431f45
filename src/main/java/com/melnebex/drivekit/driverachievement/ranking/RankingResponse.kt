/*
 * Holds a ranking reply: the user's own entry, the listed drivers and the total count of ranked
 * drivers.
 */
package com.melnebex.drivekit.driverachievement.ranking

import java.io.Serializable

internal data class RankingResponse (
    val userRanked: DriverRankedResponse,
    val driversRanked: List<DriverRankedResponse>,
    val nbDriverRanked: Int
    ):Serializable
