/*
 * Each constant reads the given trips back from the trip database by itin id and keeps the scored
 * ones with their distance. From these it builds one DKSynthesisCard whose value, gauge and infos
 * all come from a single distance-weighted score and total distance, both computed once in
 * getDKSynthesisCard. The returned card keeps those numbers fixed and does not read the database
 * again when drawn.
 */
package com.melnebex.drivekit.ui.synthesiscards

import android.content.Context
import com.melnebex.R
import com.melnebex.drivekit.common.ui.component.GaugeConfiguration
import com.melnebex.drivekit.common.ui.component.triplist.views.DKTripListView
import com.melnebex.drivekit.common.ui.extension.removeZeroDecimal
import com.melnebex.drivekit.databaseutils.entity.DBTrip
import com.melnebex.drivekit.databaseutils.entity.Trip
import com.melnebex.drivekit.dbtripaccess.DbTripAccess

/**
 * Score cards over given trips: the mean of the scored trips' scores, each weighted by its
 * distance, with how many trips were scored and how far they went.
 */
enum class LastTripsSynthesisCard(private val titleId: Int) {
    SAFETY(R.string.dk_driverdata_safety_score),
    ECO_DRIVING(R.string.dk_driverdata_eco_score),
    DISTRACTION(R.string.dk_driverdata_distraction_score),
    SPEEDING(R.string.dk_driverdata_speeding_score);

    /**
     * A trip marked unscored, or one without this theme's block, yields null. It is then left out
     * of both the weighted sum and the trip count.
     */
    private fun score(trip: DBTrip): Double? = if (trip.unscored) null else when (this) {
        SAFETY -> trip.safety?.safetyScore
        ECO_DRIVING -> trip.ecoDriving?.score
        DISTRACTION -> trip.driverDistraction?.score
        SPEEDING -> trip.speedingStatistics?.score
    }

    /**
     * This is also called with the 11.0 no-data score, so the gauge is built even when the value
     * shows "-".
     */
    private fun gauge(score: Double): GaugeConfiguration = when (this) {
        SAFETY -> GaugeConfiguration.SAFETY(score)
        ECO_DRIVING -> GaugeConfiguration.ECO_DRIVING(score)
        DISTRACTION -> GaugeConfiguration.DISTRACTION(score)
        SPEEDING -> GaugeConfiguration.SPEEDING(score)
    }

    fun getDKSynthesisCard(trips: List<Trip>): DKSynthesisCard {
        // A scored trip without statistics is paired with distance 0.0, so it adds to the count
        // but weighs nothing in the mean.
        val scored = DbTripAccess.findTrips(trips.map { it.itinId }).execute().mapNotNull { trip ->
            score(trip)?.let { Pair(it, trip.tripStatistics?.distance ?: 0.0) }
        }
        // For example, score 8 over 10 km and score 6 over 30 km give distance 40 and score (80 +
        // 180) / 40 = 6.5.
        val distance = scored.sumOf { it.second }
        // An average over no distance (no scored trip) is no score: 11 is the gauges' "no data".
        val score = if (distance > 0) scored.sumOf { it.first * it.second } / distance else 11.0
        return object : DKSynthesisCard {
            override fun getTitle(context: Context) = context.getString(titleId)
            /**
             * The 11.0 fallback shows as "-", while 6.5 shows as "6.5/10".
             */
            override fun getValue(context: Context) = if (score > 10) "-" else "${score.removeZeroDecimal()}/10"
            override fun getGaugeConfiguration() = gauge(score)
            override fun getInfos(context: Context) = listOf(
                context.getString(R.string.dk_driverdata_trips_count, scored.size),
                DKTripListView.formatDistance(context, distance))
        }
    }
}
