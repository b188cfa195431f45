package com.melnebex.drivekit.driverdata.model

import com.melnebex.drivekit.databaseutils.entity.DriverDistraction
import com.melnebex.drivekit.databaseutils.entity.EcoDriving
import com.melnebex.drivekit.databaseutils.entity.EcoDrivingContext
import com.melnebex.drivekit.databaseutils.entity.FuelEstimation
import com.melnebex.drivekit.databaseutils.entity.Safety
import com.melnebex.drivekit.databaseutils.entity.SafetyContext
import com.melnebex.drivekit.databaseutils.entity.SpeedingStatistics
import com.melnebex.drivekit.databaseutils.entity.TripAdvice
import com.melnebex.drivekit.databaseutils.entity.TripWithRelations
import com.melnebex.tripmanager.model.itinerary.BaseTrip
import com.melnebex.tripmanager.model.itinerary.TripEvaluationData
import com.melnebex.tripmanager.model.itinerary.TripManeuverData
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A stored trip, with its related rows, as the app reads it. Durations are in seconds and distances in metres, as
 * the SDK stores them in the trip statistics.
 */
class DKTrip(private val tripWithRelations: TripWithRelations) : BaseTrip {

    private val trip = tripWithRelations.trip

    override fun getItinId(): String = trip.itinId

    override fun isManual(): Boolean = false

    override fun getDepartureAddress(): String = trip.departureAddress

    override fun getArrivalAddress(): String = trip.arrivalAddress

    override fun getDepartureCity(): String = trip.departureCity

    override fun getArrivalCity(): String = trip.arrivalCity

    override fun getDepartureLatitude(): Double = 0.0

    override fun getDepartureLongitude(): Double = 0.0

    override fun getArrivalLatitude(): Double = 0.0

    override fun getArrivalLongitude(): Double = 0.0

    override fun getEndDate(): Date = trip.endDate

    override fun getDuration(): Double = trip.tripStatistics?.duration ?: 0.0

    override fun getDistance(): Double = trip.tripStatistics?.distance ?: 0.0

    fun getSpeedMean(): Double = trip.tripStatistics?.speedMean ?: 0.0

    fun isDayTime(): Boolean = trip.tripStatistics?.day ?: true

    fun isWeekDay(): Boolean = trip.tripStatistics?.weekday ?: true

    fun getWeather(): Int = trip.tripStatistics?.meteo ?: 0

    fun isUnscored(): Boolean = trip.unscored

    /**
     * The price the server put in the trip's metadata; 0 when it gave none.
     */
    override fun getPrice(): Double = trip.metaData["price"]?.toDoubleOrNull() ?: 0.0

    override fun getFormattedDayMonthYearDateTime(): String =
        SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(trip.endDate)

    override fun getFormattedMonthYearDateTime(): String =
        SimpleDateFormat("MM/yyyy", Locale.getDefault()).format(trip.endDate)

    override fun getManeuverData(): TripManeuverData? = trip.maneuverData?.let {
        TripManeuverData().apply {
            nbStraightReverseDrivings = it.nbStraightReverseDrivings
            nbCurveReverseDrivings = it.nbCurveReverseDrivings
            nbTurns = it.nbTurns
            nbHillStarts = it.nbHillStarts
            nbRoundAbouts = it.nbRoundAbouts
            nbEmergencyStops = it.nbEmergencyStops
            nbAngledParkings = it.nbAngledParkings
            nbParallelParkings = it.nbParallelParkings
            nbBayParkings = it.nbBayParkings
        }
    }

    override fun getEvaluationData(): TripEvaluationData? = trip.evaluationData?.let {
        TripEvaluationData().apply {
            evaluation = it.evaluation
            comment = it.comment
        }
    }

    override fun getDKSafety(): Safety? = trip.safety

    override fun getDKEcoDriving(): EcoDriving? = trip.ecoDriving

    override fun getDKFest(): FuelEstimation? = trip.fuelEstimation

    override fun getDKDriverDistraction(): DriverDistraction? = trip.driverDistraction

    override fun getDKSpeeding(): SpeedingStatistics? = trip.speedingStatistics

    override fun getDKTripAdvices(): List<TripAdvice> = tripWithRelations.tripAdvices

    fun getDKSafetyContexts(): List<SafetyContext> = tripWithRelations.safetyContexts

    fun getDKEcoDrivingContexts(): List<EcoDrivingContext> = tripWithRelations.ecoDrivingContexts
}
