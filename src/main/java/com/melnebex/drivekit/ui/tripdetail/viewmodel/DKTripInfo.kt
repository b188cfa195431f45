package com.melnebex.drivekit.ui.tripdetail.viewmodel

import com.melnebex.drivekit.driverdata.model.DKTrip

/**
 * An app's extra line about a trip in its detail; null shows none.
 */
interface DKTripInfo {
    fun getText(trip: DKTrip): String?
}
