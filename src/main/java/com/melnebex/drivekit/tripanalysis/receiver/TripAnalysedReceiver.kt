/*
 * Base receiver for trip-result broadcasts; apps extend it by implementing the two abstract
 * callbacks. onReceive branches on the tripStatusExtra: a cancel status goes straight to
 * onTripCancelled. Otherwise it reads the posted request and the server response. If the request's
 * account matches the configured API key, it stores the response locally when it passes the
 * validity checks, then calls onTripReceived. saveTripIfValid maps each optional section of the
 * response into a DBTrip and saves it together with the advice, context, event and call lists
 * derived from the same response.
 */
package com.melnebex.drivekit.tripanalysis.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.databaseutils.entity.BrakeWear
import com.melnebex.drivekit.databaseutils.entity.DBTrip
import com.melnebex.drivekit.databaseutils.entity.DriverDistraction
import com.melnebex.drivekit.databaseutils.entity.EcoDriving
import com.melnebex.drivekit.databaseutils.entity.FuelEstimation
import com.melnebex.drivekit.databaseutils.entity.Logbook
import com.melnebex.drivekit.databaseutils.entity.Pollutants
import com.melnebex.drivekit.databaseutils.entity.Safety
import com.melnebex.drivekit.databaseutils.entity.SpeedingStatistics
import com.melnebex.drivekit.databaseutils.entity.TireWear
import com.melnebex.drivekit.databaseutils.entity.TransportationMode
import com.melnebex.drivekit.databaseutils.entity.TripStatistics
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.tripanalysis.entity.PostGeneric
import com.melnebex.drivekit.tripanalysis.entity.PostGenericResponse
import com.melnebex.drivekit.tripanalysis.service.recorder.CancelTrip
import com.melnebex.drivekit.tripanalysis.utils.toCalls
import com.melnebex.drivekit.tripanalysis.utils.toEcoDrivingContexts
import com.melnebex.drivekit.tripanalysis.utils.toFuelEstimationDrivingContexts
import com.melnebex.drivekit.tripanalysis.utils.toSafetyContexts
import com.melnebex.drivekit.tripanalysis.utils.toSafetyEvents
import com.melnebex.drivekit.tripanalysis.utils.toSpeedLimitContexts
import com.melnebex.drivekit.tripanalysis.utils.toTripAdvices

/**
 * Trip analysed receiver.
 */
abstract class TripAnalysedReceiver: BroadcastReceiver() {
    /**
     * Invoked after the save attempt for valid and invalid trips alike, but only when the account
     * matches the API key.
     */
    abstract fun onTripReceived(context: Context,  post: PostGeneric, response: PostGenericResponse)
    /**
     * Called instead of onTripReceived when the broadcast carries a cancel status.
     */
    abstract fun onTripCancelled(context: Context, status: CancelTrip)
    /**
     * A trip is stored only if its distance is positive and at least one comment has error code 0;
     * otherwise only a log line is written.
     */
    private fun saveTripIfValid(response: PostGenericResponse) {

        // Missing statistics or a missing distance count as invalid; for example, a distance of 0f
        // fails and 12.5f passes.
        val distanceValid = response.itineraryStatistics?.distance?.let {
            return@let  it > 0f
        } ?: false

        // An empty comments list yields false, so such a trip is never saved.
        val commentValid = response.comments.any() { it.errorCode == 0 }

        val validTrip = distanceValid && commentValid

        if (validTrip) {
            // The DBTrip is keyed by itinId and filled inside apply; each section below is copied
            // only when present in the response and is otherwise left untouched by this code.
            DbTripAccess.saveTrip(DBTrip(response.itinId).apply {
                response.itineraryData?.let {
                    // Null address and city fields are stored as empty strings, while dates are
                    // copied unchanged.
                    this.arrivalAddress = it.arrivalAddress ?: ""
                    this.departureAddress = it.departureAddress ?: ""
                    this.arrivalCity = it.arrivalCity ?: ""
                    this.departureCity = it.departureCity ?: ""
                    this.endDate = it.endDate
                    this.startDate = it.startDate
                }
                response.itineraryStatistics?.let {
                    // Statistics and transportation mode come from the same section, so both stay
                    // unset when itineraryStatistics is null.
                    this.tripStatistics = (TripStatistics(
                            it.tripDuration,
                            it.drivingDuration,
                            it.idlingDuration,
                            it.drivingPercentage,
                            it.idlingPercentage,
                            it.distance,
                            it.speedMean,
                            it.subdispNb,
                            it.day,
                            it.meteo,
                            it.weekDay
                    ))
                    // The raw transportation mode is normalised through TransportationMode.getEnum
                    // and stored as its value.
                    this.transportationMode = TransportationMode.getEnum(it.transportationMode).value
                }

                response.safety?.let {
                    this.safety = (Safety(
                            it.safetyScore,
                            it.nbAdh,
                            it.nbAccel,
                            it.nbDecel,
                            it.nbAdhCrit,
                            it.nbAccelCrit,
                            it.nbDecelCrit
                    ))
                }

                // The eco-driving section is read again further down, when the unscored flag is
                // decided.
                response.ecoDriving?.let {
                    this.ecoDriving = (EcoDriving(
                            it.score,
                            it.scoreMain,
                            it.scoreAccel,
                            it.scoreDecel,
                            it.stdDevAccel,
                            it.stdDevMain,
                            it.stdDevDecel,
                            it.energyClass
                    ))
                }

                response.fuelEstimation?.let {
                    this.fuelEstimation = (FuelEstimation(
                            it.co2Mass,
                            it.co2Emission,
                            it.fuelVolume,
                            it.fuelConsumption,
                            it.idleFuelVolume,
                            it.idleFuelPercentage,
                            it.idleFuelConsumption,
                            it.idleCo2Emission,
                            it.idleCo2Mass,
                            it.engineTempStatus,
                            it.coldFuelVolume
                    ))
                }

                response.driverDistraction?.let {
                    this.driverDistraction = (DriverDistraction(
                            it.nbUnlock,
                            it.durationUnlock,
                            it.durationUnlockPercent,
                            it.distanceUnlock,
                            it.distancePercentUnlock,
                            it.score,
                            it.scoreUnlock,
                            it.scoreCall
                    ))
                }

                response.tireWear?.let {
                    this.tireWear = (TireWear(
                            it.frontTireWear,
                            it.rearTireWear,
                            it.frontTireDistance,
                            it.rearTireDistance,
                            it.frontTireAutonomy,
                            it.rearTireAutonomy,
                            it.frontTireTotalWear,
                            it.rearTireTotalWear,
                            it.frontTireWearRate,
                            it.rearTireWearRate
                    ))
                }

                response.brakeWear?.let{
                    this.brakeWear = (BrakeWear(
                            it.frontBrakePadWear,
                            it.rearBrakePadWear,
                            it.frontBrakeDistance,
                            it.rearBrakeDistance,
                            it.frontBrakeAutonomy,
                            it.rearBrakeAutonomy,
                            it.frontBrakeTotalWear,
                            it.rearBrakeTotalWear,
                            it.frontBrakeWearRate,
                            it.rearBrakeWearRate
                    ))
                }

                response.pollutants?.let {
                    this.pollutants = (Pollutants(
                        it.soot,
                        it.nox,
                        it.hc,
                        it.co
                    ))
                }

                response.logbook?.let {
                    this.logbook = (Logbook(
                        it.status,
                        it.updateDate
                    ))
                }

                response.speedingStatistics?.let {
                    this.speedingStatistics = (SpeedingStatistics(
                        it.distance,
                        it.duration,
                        it.speedingDistance,
                        it.speedingDuration,
                        it.score
                    ))
                }

                // Without eco-driving data, only the safety score decides
                val lowSafetyScore = response.safety?.safetyScore?.let { it <= 10f } ?: false
                // unscored is the negation of the inner test. When eco-driving data is present,
                // the trip counts as scored only when both the safety score and the eco score are
                // at most 10. For example, safety 8 with eco 15 gives unscored = true, while
                // safety 8 with no eco-driving gives false. A missing safety score always gives
                // true.
                this.unscored = !(response.ecoDriving?.let { lowSafetyScore && it.score <= 10f } ?: lowSafetyScore)

            },response.toTripAdvices(),
                response.toFuelEstimationDrivingContexts(),
                response.toSafetyContexts(),
                response.toEcoDrivingContexts(),
                response.toSafetyEvents(),
                response.toCalls(),
                response.toSpeedLimitContexts()
            )
            // Logged with itinId, the same key the DBTrip was created with.
            DriveKitLog.i("DriveKit Trip Analysis", "New trip saved in local database : ${response.itinId}")
        } else {
            DriveKitLog.i("DriveKit Trip Analysis", "Trip not saved because not valid")
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Whether this extra is present decides which branch runs, so a trip result broadcast must
        // leave it unset.
        val cancelTripStatus: CancelTrip? = intent.getSerializableExtra("tripStatusExtra") as CancelTrip?
        if(cancelTripStatus == null){
            // A result broadcast must carry both the response extra and the request-data extra,
            // because both are cast to non-null types.
            val postRequestResponse = intent.getSerializableExtra("postRequestResponseExtra") as PostGenericResponse
            val postRequestData = intent.getSerializableExtra("postRequestDataExtra") as PostGeneric
            val apiKey = DriveKit.config.apiKey
            // Broadcasts whose request account differs from the current API key are ignored
            // entirely: nothing is saved and onTripReceived is not called.
            if(postRequestData.account.account == apiKey){
                DriveKitLog.i("DriveKit Trip Analysis", "Trip broadcast received")
                saveTripIfValid(postRequestResponse)
                onTripReceived(context, postRequestData, postRequestResponse)
            }
        }else{
            // The cancel branch skips both the API-key check and the local save.
            DriveKitLog.i("DriveKit Trip Analysis", "Cancel trip broadcast received with status : " + cancelTripStatus.name)
            onTripCancelled(context, cancelTripStatus)
        }
    }
}
