/*
 * Carries one driver's ranking entry as received, before it is turned into a stored DriverRanked.
 */
package com.melnebex.drivekit.driverachievement.ranking

import java.io.Serializable

 internal data class DriverRankedResponse (
     val userId: String,
     val pseudo: String?,
     val rank: Int,
     val score: Double,
     val distance: Double
 ): Serializable
