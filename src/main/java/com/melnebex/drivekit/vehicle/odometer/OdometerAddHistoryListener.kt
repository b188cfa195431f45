/*
 * Callback that receives the status from AddOdometerHistoryRequestListener.
 */
package com.melnebex.drivekit.vehicle.odometer

interface OdometerAddHistoryListener {
    fun onStatus(status : OdometerAddHistoryStatus)
}
