/*
 * Callback told the status of a transportation mode update, using the shared
 * TransportationModeUpdateStatus values.
 */
package com.melnebex.drivekit.driverdata.trip.transportationMode

import com.melnebex.drivekit.driverdata.trip.TransportationModeUpdateStatus

interface TransportationModeListener {
    fun onTransportationModeUpdate(status: TransportationModeUpdateStatus)
}
