/*
 * Internal callback told whether a trip's cities were updated.
 */
package com.melnebex.drivekit.driverdata.trip

internal interface TripCitiesListener {
    fun onCitiesUpdated(status: Boolean)
}
