/*
 * Eco-driving results for a trip: the overall score, the acceleration, main-phase and deceleration
 * scores with their standard deviations, and an energy class.
 */
package com.melnebex.drivekit.databaseutils.entity

import java.io.Serializable

data class EcoDriving(val score: Double, val scoreAccel: Double, val scoreMain: Double, val scoreDecel: Double,
                      val stdDevAccel: Double, val stdDevMain: Double, val stdDevDecel: Double,
                      val energyClass: Int) : Serializable
