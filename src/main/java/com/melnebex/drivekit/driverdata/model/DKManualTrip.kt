package com.melnebex.drivekit.driverdata.model

import com.melnebex.drivekit.databaseutils.entity.ConditionData
import com.melnebex.drivekit.databaseutils.entity.DriverDistraction
import com.melnebex.drivekit.databaseutils.entity.EcoDriving
import com.melnebex.drivekit.databaseutils.entity.FuelEstimation
import com.melnebex.drivekit.databaseutils.entity.ManualTrip
import com.melnebex.drivekit.databaseutils.entity.Safety
import com.melnebex.drivekit.databaseutils.entity.SpeedingStatistics
import com.melnebex.drivekit.databaseutils.entity.TripAdvice
import com.melnebex.tripmanager.model.itinerary.BaseTrip
import com.melnebex.tripmanager.model.itinerary.TripEvaluationData
import com.melnebex.tripmanager.model.itinerary.TripManeuverData
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A stored manual trip as the app reads it. It has no scores or advices; it ends its duration (seconds) after its
 * start date.
 */
class DKManualTrip(private val manualTrip: ManualTrip) : BaseTrip {

    override fun getItinId(): String = manualTrip.tripId

    override fun isManual(): Boolean = true

    override fun getDepartureAddress(): String? = manualTrip.informationData?.departureAddress

    override fun getArrivalAddress(): String? = manualTrip.informationData?.arrivalAddress

    override fun getDepartureCity(): String? = manualTrip.informationData?.departureCity

    override fun getArrivalCity(): String? = manualTrip.informationData?.arrivalCity

    override fun getDepartureLatitude(): Double = manualTrip.informationData?.departureLatitude ?: 0.0

    override fun getDepartureLongitude(): Double = manualTrip.informationData?.departureLongitude ?: 0.0

    override fun getArrivalLatitude(): Double = manualTrip.informationData?.arrivalLatitude ?: 0.0

    override fun getArrivalLongitude(): Double = manualTrip.informationData?.arrivalLongitude ?: 0.0

    /** The day, week day, weather and context the driver gave for the trip. */
    fun getConditionData(): ConditionData? = manualTrip.conditionData

    override fun getEndDate(): Date =
        Date((manualTrip.informationData?.startDate?.time ?: 0L) + (getDuration() * 1000).toLong())

    override fun getDuration(): Double = manualTrip.informationData?.duration ?: 0.0

    override fun getDistance(): Double = manualTrip.informationData?.distance ?: 0.0

    override fun getPrice(): Double = 0.0

    override fun getFormattedDayMonthYearDateTime(): String =
        SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(getEndDate())

    override fun getFormattedMonthYearDateTime(): String =
        SimpleDateFormat("MM/yyyy", Locale.getDefault()).format(getEndDate())

    override fun getManeuverData(): TripManeuverData? = manualTrip.maneuverData?.let {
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

    override fun getEvaluationData(): TripEvaluationData? = manualTrip.evaluationData?.let {
        TripEvaluationData().apply {
            evaluation = it.evaluation
            comment = it.comment
        }
    }

    override fun getDKSafety(): Safety? = null

    override fun getDKEcoDriving(): EcoDriving? = null

    override fun getDKFest(): FuelEstimation? = null

    override fun getDKDriverDistraction(): DriverDistraction? = null

    override fun getDKSpeeding(): SpeedingStatistics? = null

    override fun getDKTripAdvices(): List<TripAdvice> = emptyList()
}
