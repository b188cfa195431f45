/*
 * Callback that receives the status from UpdateOdometerHistoryRequestListener.
 */
package com.melnebex.drivekit.vehicle.odometer

interface OdometerUpdateHistoryListener {
    fun onStatus(status : OdometerUpdateHistoryStatus)
}
