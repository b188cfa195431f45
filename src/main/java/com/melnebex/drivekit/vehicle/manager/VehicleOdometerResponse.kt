/*
 * A vehicle's odometer figures with yearly estimates, a history list and a nullable update date,
 * all serializable.
 */
package com.melnebex.drivekit.vehicle.manager

import java.io.Serializable
import java.util.Date

/**
 * A vehicle's whole odometer state as the server sends it.
 */
internal data class VehicleOdometerResponse(
    val analyzedDistance: Double,
    val distance: Double,
    val estimatedYearDistance: Double,
    val estimatedYearNbTrip: Int,
    val offsetDistance: Double,
    val realDistance: Double,
    val yearAnalyzedDistance: Double,
    val updateDate: Date?,
    val histories: List<VehicleOdometerHistoryResponse>
) : Serializable

/**
 * One history entry, keyed by historyId, with the odometer's distance figures but without its
 * yearly estimates.
 */
internal data class VehicleOdometerHistoryResponse(
    val historyId: Int,
    val analyzedDistance: Double,
    val distance: Double,
    val offsetDistance: Double,
    val realDistance: Double,
    val yearAnalyzedDistance: Double,
    val updateDate: Date?
) : Serializable
