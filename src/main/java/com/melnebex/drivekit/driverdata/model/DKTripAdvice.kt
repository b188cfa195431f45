package com.melnebex.drivekit.driverdata.model

import com.melnebex.drivekit.databaseutils.entity.TripAdvice
import com.melnebex.tripmanager.model.itinerary.BaseTripAdvice

/**
 * A stored piece of trip advice as the app reads it.
 */
class DKTripAdvice(private val tripAdvice: TripAdvice) : BaseTripAdvice {

    override fun getId(): String = tripAdvice.id

    override fun getTitle(): String? = tripAdvice.title

    override fun getMessage(): String? = tripAdvice.message
}
