/*
 * Trip summary data for a manual trip: the departure and arrival cities and addresses,
 * coordinates, start date, duration and distance.
 */
package com.melnebex.drivekit.databaseutils.entity

import java.io.Serializable
import java.util.Date

data class InformationData(
        val departureCity: String?,
        val arrivalCity: String?,
        val departureAddress: String?,
        val arrivalAddress: String?,
        val departureLatitude: Double,
        val departureLongitude: Double,
        val arrivalLatitude: Double,
        val arrivalLongitude: Double,
        val startDate: Date?,
        val duration: Double,
        val distance: Double
) : Serializable
