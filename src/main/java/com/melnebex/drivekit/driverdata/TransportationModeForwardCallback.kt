/*
 * Wraps a transportation-mode query listener and passes the status on unchanged, without
 * unregistering any request listener.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.driverdata.trip.TransportationModeQueryListener
import com.melnebex.drivekit.driverdata.trip.TransportationModeUpdateStatus

internal class TransportationModeForwardCallback(private val listener: TransportationModeQueryListener)
    : TransportationModeQueryListener {
    override fun onResponse(status: TransportationModeUpdateStatus) {
        listener.onResponse(status)
    }
}
