package com.melnebex.drivekit.driverdata.model

import android.content.Context
import com.melnebex.tripmanager.model.itinerary.BaseTrip

/**
 * Told when the driver taps the info button of a trip in an app trip list.
 */
interface OnClickResetTripListener {
    fun onClickTripReset(trip: BaseTrip, context: Context)
}
