/*
 * Turns a PostGenericResponse into lists of database entities. Each extension function reads one
 * optional section of the response, copies every entry field by field into its entity in response
 * order, and stamps each entity with the response's itinId. A null section, or a null parent
 * section, gives an empty list rather than null. The functions keep no state, so they can be
 * called in any order and more than once.
 */
package com.melnebex.drivekit.tripanalysis.utils

import com.melnebex.drivekit.databaseutils.entity.AudioSystem
import com.melnebex.drivekit.databaseutils.entity.Call
import com.melnebex.drivekit.databaseutils.entity.CallType
import com.melnebex.drivekit.databaseutils.entity.EcoDrivingContext
import com.melnebex.drivekit.databaseutils.entity.FuelEstimationDrivingContext
import com.melnebex.drivekit.databaseutils.entity.SafetyContext
import com.melnebex.drivekit.databaseutils.entity.SafetyEvent
import com.melnebex.drivekit.databaseutils.entity.SpeedLimitContext
import com.melnebex.drivekit.databaseutils.entity.TripAdvice
import com.melnebex.drivekit.tripanalysis.entity.PostGenericResponse

/**
 * Ce fichier déclare les fonctions d'extension qui convertissent une PostGenericResponse
 * en listes d'entités de la base de données.
 */

/** Convertit les TripAdviceData en liste de TripAdvice (les conseils sans id sont ignorés). **/
fun PostGenericResponse.toTripAdvices(): List<TripAdvice> {
    // The elvis fallback turns a null tripAdvicesData into an empty list, and the advices that are
    // kept stay in response order.
    return this.tripAdvicesData?.mapNotNull { tripAdviceData ->
        tripAdviceData.id?.let { id ->
            TripAdvice(
                itinId = this.itinId,
                id = id,
                title = tripAdviceData.title,
                message = tripAdviceData.message,
                messageId = tripAdviceData.messageId,
                theme = tripAdviceData.theme
            )
        }
    } ?: emptyList()
}

/** Convertit les SafetyEvent de l'API en liste de SafetyEvent. **/

fun PostGenericResponse.toSafetyEvents(): List<SafetyEvent> {
    // Unlike advices, no entry is filtered here, so n safety events in the response give exactly n
    // entities, or none when safetyEvents is null.
    return this.safetyEvents?.map { safetyData ->
        SafetyEvent(
            itinId = this.itinId,
            velocity = safetyData.velocity,
            value = safetyData.value,
            type = safetyData.type,
            time = safetyData.time,
            longitude = safetyData.longitude,
            level = safetyData.level,
            latitude = safetyData.latitude,
            heading = safetyData.heading,
            elevation = safetyData.elevation,
            distance = safetyData.distance
        )
    } ?: emptyList()
}

/**
 * FuelEstimationDrivingContext, qui regroupe les bouts de données issus de votre advancedFuelEstimation.
 */
fun PostGenericResponse.toFuelEstimationDrivingContexts(): List<FuelEstimationDrivingContext> {
    val list = mutableListOf<FuelEstimationDrivingContext>()
    // The safe calls skip the loop when either advancedFuelEstimation or its fuelEstimationContext
    // is null, so the list stays empty.
    advancedFuelEstimation?.fuelEstimationContext?.forEach { ctxData ->
        val ctxId = ctxData.contextId
        // Ici, on regroupe les champs de ctxData
        val driving = FuelEstimationDrivingContext(
            itinId = this.itinId,
            contextId = ctxId,
            distance = ctxData.distance,
            duration = ctxData.duration,
            co2Mass = ctxData.co2Mass,
            co2Emission = ctxData.co2Emission,
            fuelVolume = ctxData.fuelVolume,
            fuelConsumption = ctxData.fuelConsumption
        )
        // One entity is appended per context entry, and entries that share a contextId are not
        // merged.
        list.add(driving)
    }
    return list
}

/**
 * Transforme les EcoDrivingContextData en liste de EcoDrivingContext.
 */
fun PostGenericResponse.toEcoDrivingContexts(): List<EcoDrivingContext> {
    val list = mutableListOf<EcoDrivingContext>()
    // A null advancedEcoDriving or ecoDrivingContext skips the loop and returns the empty list
    // built above.
    advancedEcoDriving?.ecoDrivingContext?.forEach { data ->
        val ctxId = data.contextId
        list.add(
            EcoDrivingContext(
                itinId = this.itinId,
                contextId = ctxId,
                distance = data.distance,
                duration = data.duration,
                efficiencyScore = data.efficiencyScore,
                scoreAccel = data.scoreAccel,
                scoreMain = data.scoreMain,
                scoreDecel = data.scoreDecel
            )
        )
    }
    return list
}

/**
 * Transforme les SafetyContext de l'API en entités SafetyContext.
 */
fun PostGenericResponse.toSafetyContexts(): List<SafetyContext> {
    val list = mutableListOf<SafetyContext>()

    advancedSafety?.safetyContext?.forEach { apiCtx ->
        val ctxId = apiCtx.contextId

        // nbAdh, nbAccel, nbDecel and their Crit counterparts are copied as given, with nothing
        // summed or derived.
        list.add(
            SafetyContext(
                itinId = this.itinId,
                contextId = ctxId,
                distance = apiCtx.distance,
                duration = apiCtx.duration,
                nbAdh = apiCtx.nbAdh,
                nbAccel = apiCtx.nbAccel,
                nbDecel = apiCtx.nbDecel,
                nbAdhCrit = apiCtx.nbAdhCrit,
                nbAccelCrit = apiCtx.nbAccelCrit,
                nbDecelCrit = apiCtx.nbDecelCrit,
                safetyScore = apiCtx.safetyScore
            )
        )
    }

    return list
}

/**
 * Status and audioSystem are matched by name with enum valueOf, which throws
 * IllegalArgumentException when a name has no matching constant. One unknown value therefore fails
 * the whole conversion rather than skipping that call.
 */
fun PostGenericResponse.toCalls(): List<Call> {
    // A null driverDistraction or a null calls list returns an empty list early.
    val callsFromApi = driverDistraction?.calls ?: return emptyList()

    // The API's durationS and distanceM go to the entity's duration and distance, while the API's
    // duration and distance fields go to durationPercent and distancePercent.
    return callsFromApi.map { apiCall ->
        Call(
            itinId = this.itinId,
            start = apiCall.start,
            end = apiCall.end,
            duration = apiCall.durationS,
            durationPercent = apiCall.duration,
            distance = apiCall.distanceM,
            distancePercent = apiCall.distance,
            type = CallType.valueOf(apiCall.status),
            audioSystem = AudioSystem.valueOf(apiCall.audioSystem),
            audioInput = apiCall.audioInput,
            audioOutput = apiCall.audioOutput,
            audioName = apiCall.audioName,
            bluetoothClass = apiCall.bluetoothClass,
            isForbidden = apiCall.forbidden
        )
    }
}

fun PostGenericResponse.toSpeedLimitContexts(): List<SpeedLimitContext> {
    // A missing speedingStatistics or speedLimitContexts returns an empty list early.
    val apiContexts = this.speedingStatistics?.speedLimitContexts
        ?: return emptyList()

    // Each speed limit context becomes one entity, and its speeding distance, duration and score
    // are copied unchanged.
    return apiContexts.map { apiCtx ->
        SpeedLimitContext(
            itinId = this.itinId,
            speedLimit = apiCtx.speedLimit,
            distance = apiCtx.distance,
            duration = apiCtx.duration,
            speedingDistance = apiCtx.speedingDistance,
            speedingDuration = apiCtx.speedingDuration,
            score = apiCtx.score
        )
    }
}
