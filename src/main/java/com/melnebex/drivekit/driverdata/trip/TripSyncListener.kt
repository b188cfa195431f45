/*
 * Turns the server's trip-synchronization reply into local database changes and reports the
 * outcome to an optional delete-result callback. onResponse walks the updated trips, removes each
 * old local copy, and rebuilds the ones with a positive distance through buildTripData.
 * buildTripData flattens one server trip into a DBTrip plus lists of child rows, each tagged with
 * the trip's itinId. onResponse then saves all rebuilt trips in one call, removes the trips the
 * server reports as deleted, and records the sync time. The callback gets false on a request error
 * and true only after all of these steps finish.
 */
package com.melnebex.drivekit.driverdata.trip

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.AudioSystem
import com.melnebex.drivekit.databaseutils.entity.Call
import com.melnebex.drivekit.databaseutils.entity.CallType
import com.melnebex.drivekit.databaseutils.entity.DBTrip
import com.melnebex.drivekit.databaseutils.entity.FuelEstimationDrivingContext
import com.melnebex.drivekit.databaseutils.entity.TransportationMode
import com.melnebex.drivekit.databaseutils.entity.TripAdvice
import com.melnebex.drivekit.databaseutils.entity.TripStatistics
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.google.gson.Gson
import java.util.Date

internal class TripSyncListener : RequestListener<Any>(TripSyncResponse::class.java) {

    private var callback: TripDeleteResultListener? = null

    // Returns true when no callback was registered before this one
    fun setCallback(callback: TripDeleteResultListener?): Boolean {
        // The new callback replaces any earlier one in every case, including when null is passed,
        // which clears it; the returned flag only reports whether the slot was empty before.
        val result = this.callback != null
        this.callback = callback
        return !result
    }

    /**
     * Nothing is written to the database or to shared preferences on this path, so the last-update
     * date keeps its previous value.
     */
    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Driver Data",
            "Failed to synchronize trips with status code : " + httpStatusCode + ", errorType : " + errorType + " and message : " + message
        )
        callback?.onDeleteResult(false)
    }

    override fun onResponse(response: Any?) {
        (response as TripSyncResponse).let {
            // These lists collect rows across all updated trips so that the database receives a
            // single saveTrips call instead of one call per trip.
            val trips = ArrayList<DBTrip>()
            val advices = ArrayList<TripAdvice>()
            val fuelEstimationContexts = ArrayList<FuelEstimationDrivingContext>()
            val safetyContexts = ArrayList<com.melnebex.drivekit.databaseutils.entity.SafetyContext>()
            val ecoDrivingContexts = ArrayList<com.melnebex.drivekit.databaseutils.entity.EcoDrivingContext>()
            val safetyEvents = ArrayList<com.melnebex.drivekit.databaseutils.entity.SafetyEvent>()
            val calls = ArrayList<Call>()
            val speedLimitContext = ArrayList<com.melnebex.drivekit.databaseutils.entity.SpeedLimitContext>()

            for (updtTrip in it.updatedTrips) {
                // The delete comes before the distance check, so every updated trip loses its old
                // local copy. For example, a trip whose statistics now report distance 0.0 is
                // deleted here and not rebuilt below.
                DbTripAccess.delete(updtTrip.itinId)
                // Updated trips without a positive distance are only removed, not saved again
                if (updtTrip.itineraryStatistics != null && updtTrip.itineraryStatistics!!.distance > 0.0) {
                    val tripData = buildTripData(updtTrip)
                    trips.add(tripData.trips)
                    advices.addAll(tripData.advices)
                    fuelEstimationContexts.addAll(tripData.festContext)
                    safetyContexts.addAll(tripData.safetyContext)
                    ecoDrivingContexts.addAll(tripData.ecoDrivingContext)
                    safetyEvents.addAll(tripData.safetyEvents)
                    calls.addAll(tripData.calls)
                    speedLimitContext.addAll(tripData.speedLimitContext)
                }
            }

            // When no updated trip qualifies, for example because all had zero distance or the
            // list was empty, saveTrips is skipped entirely.
            if (trips.isNotEmpty()) {
                DbTripAccess.saveTrips(trips,
                    advices,
                    fuelEstimationContexts,
                    safetyContexts,
                    ecoDrivingContexts,
                    safetyEvents,
                    calls,
                    speedLimitContext)
            }
            // Deletions run after the save, so a trip removed here stays removed even if the same
            // reply also rebuilt it above.
            if (it.deletedTrips.isNotEmpty()) {
                DbTripAccess.delete(it.deletedTrips)
            }

            // The stored value is the device clock in epoch milliseconds at the moment processing
            // finished, not a time sent by the server. It is written even when the reply changed
            // nothing.
            DriveKitSharedPreferencesUtils.setLong("drivekit-trips-last-update-date",
                Date().time)
            // The callback is told true only after both database steps and the timestamp write
            // have returned.
            callback?.onDeleteResult(true)
        }
    }

    /**
     * Holds one DBTrip together with the child rows built for it, so buildTripData can hand back
     * everything for a trip in one value. Equality, hashing and string form cover all eight
     * properties, as a data class would.
     */
    internal class DBTripData(
        val trips: DBTrip,
        val advices: List<TripAdvice>,
        val festContext: List<FuelEstimationDrivingContext>,
        val safetyContext: List<com.melnebex.drivekit.databaseutils.entity.SafetyContext>,
        val ecoDrivingContext: List<com.melnebex.drivekit.databaseutils.entity.EcoDrivingContext>,
        val safetyEvents: List<com.melnebex.drivekit.databaseutils.entity.SafetyEvent>,
        val calls: List<Call>,
        val speedLimitContext: List<com.melnebex.drivekit.databaseutils.entity.SpeedLimitContext>
    ) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DBTripData) return false

            // Properties are compared in declaration order, and the first mismatch returns false;
            // the list properties compare element by element through List equality.
            if (trips != other.trips) return false
            if (advices != other.advices) return false
            if (festContext != other.festContext) return false
            if (safetyContext != other.safetyContext) return false
            if (ecoDrivingContext != other.ecoDrivingContext) return false
            if (safetyEvents != other.safetyEvents) return false
            if (calls != other.calls) return false
            if (speedLimitContext != other.speedLimitContext) return false

            return true
        }

        /**
         * Uses the usual 31-multiplier scheme over the same properties that equals compares, so
         * two equal instances always produce the same hash.
         */
        override fun hashCode(): Int {
            var result = trips.hashCode()
            result = 31 * result + advices.hashCode()
            result = 31 * result + festContext.hashCode()
            result = 31 * result + safetyContext.hashCode()
            result = 31 * result + ecoDrivingContext.hashCode()
            result = 31 * result + safetyEvents.hashCode()
            result = 31 * result + calls.hashCode()
            result = 31 * result + speedLimitContext.hashCode()
            return result
        }

        override fun toString(): String {
            return "DBTripData(trips=$trips, advices=$advices, festContext=$festContext, safetyContext=$safetyContext, ecoDrivingContext=$ecoDrivingContext, safetyEvents=$safetyEvents, calls=$calls, speedLimitContext=$speedLimitContext)"
        }
    }

    companion object {
        /**
         * Works on a single server trip and has no side effects on the database. Any section
         * missing from the response leaves the matching DBTrip field unset or null and its child
         * list empty.
         */
        private fun buildTripData(response: TripResponse): DBTripData {
            val dbTrip = DBTrip(response.itinId)
            dbTrip.vehicleId = response.vehicleId
            // The stored flag is the inverse of the response: a scored trip is stored with
            // unscored = false.
            dbTrip.unscored = !response.isScored()
            response.specificData?.let {
                val dict = HashMap<String, String>()
                // Each metadata value is serialized to its own JSON text with Gson, so the stored
                // map holds only strings. For example, the number 5 becomes "5" and the string abc
                // becomes "\"abc\"" with its quotes kept.
                for (key in it.keys) {
                    dict[key] = Gson().toJson(it[key])
                }
                dbTrip.metaData = dict
            }
            response.itineraryData?.let {
                // Missing address and city values are stored as empty strings, while the start and
                // end dates are copied as they arrive, null included.
                dbTrip.arrivalAddress = it.arrivalAddress ?: ""
                dbTrip.departureAddress = it.departureAddress ?: ""
                dbTrip.departureCity = it.departureCity ?: ""
                dbTrip.arrivalCity = it.arrivalCity ?: ""
                dbTrip.endDate = it.endDate
                dbTrip.startDate = it.startDate

            }

            response.itineraryStatistics?.let {
                dbTrip.tripStatistics = TripStatistics(it.tripDuration,
                    it.drivingDuration,
                    it.idlingDuration,
                    it.drivingPercentage,
                    it.idlingPercentage,
                    it.distance,
                    it.speedMean,
                    it.subdispNb,
                    it.day,
                    it.meteo,
                    it.weekDay)
                // The mode is read from the statistics block, so a trip without statistics gets no
                // transportation mode from this path. Only the enum's value is stored here, unlike
                // the declared mode further down, which keeps the enum itself.
                dbTrip.transportationMode =
                    TransportationMode.getEnum(it.transportationMode).value
            }

            // Assigning the let result writes null to the field whenever the response has no
            // safety block, rather than leaving an earlier value in place.
            dbTrip.safety = response.safety?.let {
                com.melnebex.drivekit.databaseutils.entity.Safety(it.safetyScore, it.nbAdh, it.nbAccel, it.nbDecel, it.nbAdhCrit,
                    it.nbAccelCrit, it.nbDecelCrit)
            }

            dbTrip.ecoDriving = response.ecoDriving?.let {
                com.melnebex.drivekit.databaseutils.entity.EcoDriving(it.score, it.scoreAccel, it.scoreMain, it.scoreDecel, it.stdDevAccel,
                    it.stdDevMain, it.stdDevDecel, it.energyClass)
            }

            dbTrip.fuelEstimation = response.fuelEstimation?.let {
                com.melnebex.drivekit.databaseutils.entity.FuelEstimation(it.co2Mass, it.co2Emission, it.fuelVolume, it.fuelConsumption,
                    it.idleFuelVolume, it.idleFuelPercentage, it.idleFuelConsumption,
                    it.idleCo2Emission, it.idleCo2Mass, it.engineTempStatus, it.coldFuelVolume)
            }

            val advices = ArrayList<TripAdvice>()
            response.tripAdvicesData?.let {
                for (adviceData in it) {
                    // Each advice is linked to its trip through dbTrip.itinId, not through any
                    // trip id carried in the advice data.
                    val advice = TripAdvice(adviceData.id, dbTrip.itinId, adviceData.title,
                        adviceData.message, adviceData.messageId, adviceData.theme)

                    // Feedback, comment and evaluation are set only when the advice has an
                    // evaluation; otherwise they keep the defaults TripAdvice gives them.
                    adviceData.adviceEvaluation?.let {
                        advice.feedback = it.feedback
                        advice.comment = it.comment
                        advice.evaluation = it.evaluation
                    }
                    advices.add(advice)
                }
            }

            dbTrip.driverDistraction = response.driverDistraction?.let {
                com.melnebex.drivekit.databaseutils.entity.DriverDistraction(it.nbUnlock, it.durationUnlock, it.durationPercentUnlock,
                    it.distanceUnlock, it.distancePercentUnlock, it.score, it.scoreUnlock,
                    it.scoreCall)
            }

            dbTrip.tireWear = response.tireWear?.let {
                com.melnebex.drivekit.databaseutils.entity.TireWear(it.frontTireWear, it.rearTireWear, it.frontTireDistance,
                    it.rearTireDistance, it.frontTireAutonomy, it.rearTireAutonomy,
                    it.frontTireTotalWear, it.rearTireTotalWear, it.frontTireWearRate,
                    it.rearTireWearRate)
            }

            dbTrip.brakeWear = response.brakeWear?.let {
                com.melnebex.drivekit.databaseutils.entity.BrakeWear(it.frontBrakePadWear, it.rearBrakePadWear, it.frontBrakeDistance,
                    it.rearBrakeDistance, it.frontBrakeAutonomy, it.rearBrakeAutonomy,
                    it.frontBrakeTotalWear, it.rearBrakeTotalWear, it.frontBrakeWearRate,
                    it.rearBrakeWearRate)
            }

            dbTrip.pollutants = response.pollutants?.let {
                com.melnebex.drivekit.databaseutils.entity.Pollutants(it.soot, it.nox, it.hc, it.co)
            }

            dbTrip.logbook = response.logbook?.let {
                com.melnebex.drivekit.databaseutils.entity.Logbook(it.status, it.updateDate)
            } ?: null

            val safetyEvents = ArrayList<com.melnebex.drivekit.databaseutils.entity.SafetyEvent>()

            // One SafetyEvent row is made per response event, in the order received, each tied to
            // this trip's itinId.
            response.safetyEvents?.let {
                for (safetyEventResponse in it) {
                    safetyEvents.add(com.melnebex.drivekit.databaseutils.entity.SafetyEvent(dbTrip.itinId,
                        safetyEventResponse.velocity,
                        safetyEventResponse.value,
                        safetyEventResponse.type,
                        safetyEventResponse.time,
                        safetyEventResponse.longitude,
                        safetyEventResponse.level,
                        safetyEventResponse.latitude,
                        safetyEventResponse.heading,
                        safetyEventResponse.elevation,
                        safetyEventResponse.distance))
                }
            }

            val fuelEstimation = ArrayList<FuelEstimationDrivingContext>()

            // Driving-context rows are created only when the advanced fuel estimation block
            // exists; its inner list is iterated as is.
            response.advancedFuelEstimation?.let {
                for (fuelEstimationContext in it.fuelEstimationContext) {
                    fuelEstimation.add(FuelEstimationDrivingContext(dbTrip.itinId,
                        fuelEstimationContext.contextId,
                        fuelEstimationContext.distance,
                        fuelEstimationContext.duration,
                        fuelEstimationContext.co2Mass,
                        fuelEstimationContext.co2Emission,
                        fuelEstimationContext.fuelVolume,
                        fuelEstimationContext.fuelConsumption))
                }
            }

            val ecoDrivingContext = ArrayList<com.melnebex.drivekit.databaseutils.entity.EcoDrivingContext>()

            // Same pattern as the fuel contexts: one eco-driving row per context, each keyed by
            // itinId and contextId.
            response.advancedEcoDriving?.let {
                for (ecoDrivingContextResponse in it.ecoDrivingContext) {
                    ecoDrivingContext.add(com.melnebex.drivekit.databaseutils.entity.EcoDrivingContext(dbTrip.itinId,
                        ecoDrivingContextResponse.contextId,
                        ecoDrivingContextResponse.distance,
                        ecoDrivingContextResponse.duration,
                        ecoDrivingContextResponse.efficiencyScore,
                        ecoDrivingContextResponse.scoreAccel,
                        ecoDrivingContextResponse.scoreMain,
                        ecoDrivingContextResponse.scoreDecel))
                }
            }

            val safetyContext = ArrayList<com.melnebex.drivekit.databaseutils.entity.SafetyContext>()

            // One safety row per context in the advanced safety block, carrying that context's
            // event counts and score.
            response.advancedSafety?.let {
                for (safetyContextResponse in it.safetyContext) {
                    safetyContext.add(com.melnebex.drivekit.databaseutils.entity.SafetyContext(dbTrip.itinId,
                        safetyContextResponse.contextId,
                        safetyContextResponse.distance,
                        safetyContextResponse.duration,
                        safetyContextResponse.nbAdh,
                        safetyContextResponse.nbAccel,
                        safetyContextResponse.nbDecel,
                        safetyContextResponse.nbAdhCrit,
                        safetyContextResponse.nbAccelCrit,
                        safetyContextResponse.nbDecelCrit,
                        safetyContextResponse.safetyScore))
                }
            }

            val calls = ArrayList<Call>()

            // Calls come from the distraction block, so a response without driverDistraction
            // yields no call rows even if other sections are present.
            response.driverDistraction?.calls?.let {
                for (callResponse in it) {
                    calls.add(Call(dbTrip.itinId,
                        callResponse.start,
                        callResponse.end,
                        callResponse.durationS,
                        callResponse.duration,
                        callResponse.distanceM,
                        callResponse.distance,
                        CallType.valueOf(callResponse.status),
                        AudioSystem.valueOf(callResponse!!.audioSystem),
                        callResponse.audioInput,
                        callResponse.audioOutput,
                        callResponse.audioName,
                        callResponse.bluetoothClass,
                        callResponse.forbidden))
                }
            }

            val speedLimitContext =
                ArrayList<com.melnebex.drivekit.databaseutils.entity.SpeedLimitContext>()
            // The speeding summary and its per-speed-limit rows are filled together, so either
            // both come from this block or neither does.
            response.speedingStatistics?.let {
                dbTrip.speedingStatistics =
                    com.melnebex.drivekit.databaseutils.entity.SpeedingStatistics(it.distance,
                        it.duration,
                        it.speedingDistance,
                        it.speedingDuration,
                        it.score)
                // Each speed-limit context becomes one row keyed by itinId and the speed limit it
                // covers.
                for (context in it.speedLimitContexts) {
                    speedLimitContext.add(com.melnebex.drivekit.databaseutils.entity.SpeedLimitContext(dbTrip.itinId,
                        context.speedLimit, context.distance, context.duration,
                        context.speedingDistance,
                        context.speedingDuration, context.score))
                }
            }

            // Unlike the statistics mode above, this stores the enum returned by getEnum together
            // with the driver's comment and passenger flag.
            response.declaredTransportationMode?.let {
                dbTrip.declaredTransportationMode = com.melnebex.drivekit.databaseutils.entity.DeclaredTransportationMode(
                    TransportationMode.getEnum(it.transportationMode), it.comment, it.passenger)
            }
            response.maneuverData?.let {
                dbTrip.maneuverData =
                    com.melnebex.drivekit.databaseutils.entity.ManeuverData(it.nbStraightReverseDrivings,
                        it.nbCurveReverseDrivings,
                        it.nbTurns,
                        it.nbHillStarts,
                        it.nbRoundAbouts,
                        it.nbEmergencyStops,
                        it.nbAngledParkings,
                        it.nbParallelParkings,
                        it.nbBayParkings)
            }
            // Evaluation data is copied only when present; otherwise the DBTrip field keeps
            // whatever DBTrip sets by default.
            response.evaluationData?.let {
                dbTrip.evaluationData =
                    com.melnebex.drivekit.databaseutils.entity.EvaluationData(it.evaluation, it.comment)
            }

            // The argument order must match the DBTripData constructor. The fuel contexts fill
            // festContext, and onResponse reads each list back by property name.
            return DBTripData(dbTrip, advices, fuelEstimation, safetyContext, ecoDrivingContext,
                safetyEvents, calls, speedLimitContext)
        }
    }
}
