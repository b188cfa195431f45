package com.melnebex.drivekit.challenge

import java.io.Serializable

/**
 * A driver ranked in a challenge
 */
data class DriverRankedResponse (
    val pseudo           : String,
    val rank             : Int,
    val score            : Double,
    val previousRank     : Int,
    val distance         : Double,
    val userId           : String?
) : Serializable
