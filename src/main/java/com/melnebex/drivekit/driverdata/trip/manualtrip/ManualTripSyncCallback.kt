/*
 * Callback told whether a manual trip synchronization succeeded.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

interface ManualTripSyncCallback {

    fun onSyncResult(success: Boolean)
}
