/*
 * Discards the boolean result of a cities send, for cases where the outcome is not acted on.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.driverdata.trip.TripCitiesQueryListener

internal class TripCitiesNoOpListener : TripCitiesQueryListener {
    override fun onResponse(status: Boolean) {
        // do nothing
    }
}
