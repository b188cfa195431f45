/*
 * Internal callback given the status of an evaluation edit by
 * AutoTripEditEvaluationRequestListener.
 */
package com.melnebex.drivekit.driverdata.trip.autotrip

internal interface AutoTripEditEvaluationListener {
    fun onEditResult(status: AutoTripEditStatus)
}
