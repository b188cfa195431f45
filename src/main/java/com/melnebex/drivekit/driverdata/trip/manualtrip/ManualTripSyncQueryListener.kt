/*
 * Receives the manual trips sync status together with the manual trips list.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

import com.melnebex.drivekit.databaseutils.entity.ManualTrip

interface ManualTripSyncQueryListener {
    fun onResponse(status: ManualTripsSyncStatus, trips: List<ManualTrip>)
}
