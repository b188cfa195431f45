package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

/**
 * EcoDrivingContext holds the Eco-Driving results of one driving context
 *
 * @property contextId [Int]
 * @property distance [Double]
 * @property duration [Double]
 * @property efficiencyScore [Double]
 * @property scoreAccel [Double]
 * @property scoreMain [Double]
 * @property scoreDecel [Double]
 */
data class EcoDrivingContext(val contextId: Int,
                             val distance: Double,
                             val duration: Double,
                             val efficiencyScore: Double,
                             val scoreAccel: Double,
                             val scoreMain: Double,
                             val scoreDecel: Double) : Serializable
