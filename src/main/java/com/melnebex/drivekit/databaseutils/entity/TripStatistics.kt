/*
 * Holds one trip's summary figures as an immutable value. Because it is a data class, equality,
 * hashing and copy cover all eleven properties, and Serializable lets instances go through Java
 * serialization.
 */
package com.melnebex.drivekit.databaseutils.entity

import java.io.Serializable

data class TripStatistics(val duration: Double,
                          val drivingDuration: Double,
                          val idlingDuration: Double,
                          val drivingPercentage: Double,
                          val idlingPercentage: Double,
                          val distance: Double,
                          val speedMean: Double,
                          val subdispNb: Int,
                          val day: Boolean,
                          val meteo: Int,
                          val weekday: Boolean) : Serializable
