/*
 * Carries a manual trip's descriptive data in a request. Place names, addresses, coordinates and
 * start date are all nullable, while duration and distance are required.
 */
package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable
import java.util.Date

data class InformationDataRequest(
    val departureCity: String?,
    val arrivalCity: String?,
    val departureAddress: String?,
    val arrivalAddress: String?,
    val departureLatitude: Double?,
    val departureLongitude: Double?,
    val arrivalLatitude: Double?,
    val arrivalLongitude: Double?,
    val startDate: Date?,
    val duration: Double,
    val distance: Double
) : Serializable
