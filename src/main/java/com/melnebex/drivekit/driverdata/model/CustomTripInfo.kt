package com.melnebex.drivekit.driverdata.model

import android.content.Context
import com.melnebex.R
import com.melnebex.drivekit.ui.tripdetail.viewmodel.DKTripInfo
import java.util.Locale

/**
 * The ALTIMA detail's extra line: the trip's price, when the server gave one.
 */
class CustomTripInfo(private val context: Context) : DKTripInfo {
    override fun getText(trip: DKTrip): String? = trip.getPrice().takeIf { it > 0 }
        ?.let { context.getString(R.string.trip_price_info, String.format(Locale.getDefault(), "%.2f€", it)) }
}
