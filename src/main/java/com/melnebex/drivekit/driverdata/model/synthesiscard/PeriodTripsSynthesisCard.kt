/*
 * Builds a pricing card over the trips since the start of the current week or month. A lazy query
 * picks the period start from the field each subclass passes. The title, the price value and the
 * info lines then all read that one cached list.
 */
package com.melnebex.drivekit.driverdata.model.synthesiscard

import android.content.Context
import com.melnebex.R
import com.melnebex.drivekit.ui.synthesiscards.DKSynthesisCard
import com.melnebex.tripmanager.database.TripManager
import com.melnebex.utils.DateConverter
import com.melnebex.utils.TripsUtils
import java.util.Calendar
import java.util.Locale

/**
 * A pricing card over the trips since the start of the current week or month: their total price
 * (each day's highest), how many they are, their distance and duration.
 */
abstract class PeriodTripsSynthesisCard(private val titleId: Int, private val periodField: Int) : DKSynthesisCard {

    /**
     * Queried on first access and kept for the card's lifetime, so a card held past midnight on a
     * period boundary still shows the old period.
     */
    private val trips by lazy {
        val start = Calendar.getInstance()
        // Only DAY_OF_WEEK takes the week branch; any other field falls to the first day of the
        // month. Setting DAY_OF_WEEK to firstDayOfWeek stays within the current week. For example,
        // on a Thursday with a Monday-first locale, the start goes back three days.
        if (periodField == Calendar.DAY_OF_WEEK) start.set(Calendar.DAY_OF_WEEK, start.firstDayOfWeek)
        else start.set(Calendar.DAY_OF_MONTH, 1)
        // Zeroing the four time fields makes the start midnight of that day, so trips from earlier
        // that same day are included.
        start.set(Calendar.HOUR_OF_DAY, 0)
        start.set(Calendar.MINUTE, 0)
        start.set(Calendar.SECOND, 0)
        start.set(Calendar.MILLISECOND, 0)
        TripManager().getItinerariesAfterDate(start.time, -1, false)
    }

    override fun getTitle(context: Context): String = context.getString(titleId)

    /**
     * Uses two decimals in the default locale, so 12.5 shows as 12.50€ or 12,50€ depending on the
     * device.
     */
    override fun getValue(context: Context): String =
        String.format(Locale.getDefault(), "%.2f€", TripsUtils.getTotalPrices(trips))

    /**
     * The lines come in a fixed order: trip count, then distance in km to one decimal, then
     * duration.
     */
    override fun getInfos(context: Context): List<String> = listOf(
        context.getString(R.string.dk_driverdata_trips_count, trips.size),
        context.getString(R.string.dk_common_unit_km, TripsUtils.computeDistanceKmRoundedOneDigit(trips).toString()),
        DateConverter.convertTripDuration(TripsUtils.computeCeilDurationDKTrip(trips)))
}

/**
 * Passes DAY_OF_WEEK, the one field that selects the week start.
 */
class CurrentWeekTripsSynthesisCard : PeriodTripsSynthesisCard(R.string.synthesis_card_current_week, Calendar.DAY_OF_WEEK)

/**
 * Any field other than DAY_OF_WEEK gives the month start; DAY_OF_MONTH is used here.
 */
class CurrentMonthTripsSynthesisCard : PeriodTripsSynthesisCard(R.string.synthesis_card_current_month, Calendar.DAY_OF_MONTH)
