/*
 * Callback that receives the status from DeleteOdometerHistoryRequestListener.
 */
package com.melnebex.drivekit.vehicle.odometer

interface OdometerDeleteHistoryListener {
    fun onStatus(status : OdometerDeleteHistoryStatus)
}
