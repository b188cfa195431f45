/*
 * Wraps a DBTrip together with lists of its related records, which callers assign after
 * construction, before converting with toTrip.
 */
package com.melnebex.drivekit.databaseutils.entity

/**
 * Only trip is a constructor property, so the generated equals, hashCode and toString ignore every
 * list below.
 */
data class TripWithRelations(val trip: DBTrip) {
    /**
     * Three lists start null and four start empty, so readers must handle both states.
     */
    var safetyEvents: List<SafetyEvent>? = null
    var calls: List<Call>? = null
    var ecoDrivingContexts: List<EcoDrivingContext> = ArrayList()
    var fuelEstimationDrivingContexts: List<FuelEstimationDrivingContext> = ArrayList()
    var safetyContexts: List<SafetyContext> = ArrayList()
    var speedLimitContexts: List<SpeedLimitContext>? = null
    var tripAdvices: List<TripAdvice> = ArrayList()

    fun toTrip(): Trip = TripImpl(this)
}
