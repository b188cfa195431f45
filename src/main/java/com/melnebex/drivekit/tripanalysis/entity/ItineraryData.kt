/*
 * Serializable itinerary record in which only the end date is required.
 */
package com.melnebex.drivekit.tripanalysis.entity

import java.io.Serializable
import java.util.Date

data class ItineraryData (
    val endDate: Date
) : Serializable {
    /**
     * These body properties are left out of the generated equals, hashCode, copy and toString,
     * which use only endDate.
     */
    var startDate: Date? = null
    var departureAddress: String? = null
    var arrivalAddress: String? = null
    var departureCity: String? = null
    var arrivalCity: String? = null
}
