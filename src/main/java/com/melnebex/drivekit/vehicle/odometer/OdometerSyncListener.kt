/*
 * Callback that receives the status from SyncOdometerRequestListener.
 */
package com.melnebex.drivekit.vehicle.odometer

interface OdometerSyncListener {
    fun onStatus(status : OdometerSyncStatus)
}
