/*
 * Holds the current user's ranking in a challenge, the other ranked drivers and their count.
 */
package com.melnebex.drivekit.challenge

import java.io.Serializable

data class DriverRanking (
    val userRanked      : DriverRankedResponse,
    val driversRanked   : List<DriverRankedResponse>?,
    val nbDriverRanked  : Int
) : Serializable
