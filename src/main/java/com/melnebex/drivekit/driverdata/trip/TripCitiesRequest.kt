/*
 * Body of a cities update: departure and arrival city and address, each optional.
 */
package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

internal data class TripCitiesRequest(
    val departureCity: String?,
    val departureAddress: String?,
    val arrivalCity: String?,
    val arrivalAddress: String?
) : Serializable
