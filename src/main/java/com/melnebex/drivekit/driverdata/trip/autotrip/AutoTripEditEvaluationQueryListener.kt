/*
 * Public callback for the status of an auto trip evaluation edit.
 */
package com.melnebex.drivekit.driverdata.trip.autotrip

interface AutoTripEditEvaluationQueryListener {
    fun onResponse(status: AutoTripEditStatus)
}
