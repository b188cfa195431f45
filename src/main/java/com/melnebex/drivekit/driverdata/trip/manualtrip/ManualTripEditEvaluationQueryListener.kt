/*
 * Receives the status of a manual trip evaluation edit.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

interface ManualTripEditEvaluationQueryListener {
    fun onResponse(status: ManualTripEditStatus)
}
