package com.melnebex.drivekit.driverdata.model.synthesiscard

import android.content.Context
import com.melnebex.R
import com.melnebex.drivekit.ui.synthesiscards.DKSynthesisCard
import com.melnebex.utils.DistanceUtils
import com.melnebex.utils.TripsUtils

/**
 * The young driver's book: the distance driven over all recorded and manual trips, how many
 * trips and on how many days.
 */
class DriverBookSynthesisCard : DKSynthesisCard {

    private val trips by lazy { TripsUtils.getAllTrips() }

    override fun getTitle(context: Context): String = context.getString(R.string.synthesis_card_driver_book)

    override fun getValue(context: Context): String =
        DistanceUtils.formatDistanceHumanReadable(context, TripsUtils.computeTotalDistance(trips)).joinToString(" ")

    override fun getInfos(context: Context): List<String> = listOf(
        context.getString(R.string.dk_driverdata_trips_count, trips.size),
        context.getString(R.string.synthesis_card_active_days, TripsUtils.getTotalActiveDays(trips)))
}
