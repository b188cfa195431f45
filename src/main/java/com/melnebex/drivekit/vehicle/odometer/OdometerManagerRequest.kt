/*
 * Builds the four odometer calls and queues each with NetworkingTaskManager. Each call takes its
 * URL and tag from VehicleRequestHelper, built from the vehicle id and, for single-history calls,
 * the history id. Reading and deleting send no body. Adding and updating send the distance wrapped
 * in OdometerDistanceRequest.
 */
package com.melnebex.drivekit.vehicle.odometer

import com.melnebex.drivekit.core.networking.Method
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.vehicle.VehicleRequestHelper
import java.io.Serializable

/**
 * Queues the odometer requests; each answer is the vehicle's whole odometer state.
 */
internal class OdometerManagerRequest {
    /**
     * Request body used by addCarDistance and updateOdometerHistory; it carries only the distance
     * value.
     */
    data class OdometerDistanceRequest(val distance : Double) : Serializable

    fun getVehicleOdometer(vehicleId: String) =
        NetworkingTaskManager.addRequest(Method.GET, VehicleRequestHelper.buildVehicleOdometerUrl(vehicleId),
            VehicleRequestHelper.syncOdometerTag(vehicleId), null, null, null, true)

    fun addCarDistance(vehicleId: String, distance: Double) =
        NetworkingTaskManager.addRequest(Method.POST, VehicleRequestHelper.buildOdometerPathUrlById(vehicleId),
            VehicleRequestHelper.addOdometerTag(vehicleId), null, null, OdometerDistanceRequest(distance), true)

    /**
     * Targets one history through buildOdometerPathUrl, whereas deleteOdometerHistory builds its
     * URL with buildOdometerUrl.
     */
    fun updateOdometerHistory(vehicleId: String, historyId: Int, distance: Double) =
        NetworkingTaskManager.addRequest(Method.PUT, VehicleRequestHelper.buildOdometerPathUrl(vehicleId, historyId),
            VehicleRequestHelper.updateOdometerHistoryTag(vehicleId, historyId), null, null, OdometerDistanceRequest(distance), true)

    fun deleteOdometerHistory(vehicleId: String, historyId: Int) =
        NetworkingTaskManager.addRequest(Method.DELETE, VehicleRequestHelper.buildOdometerUrl(vehicleId, historyId),
            VehicleRequestHelper.deleteOdometerHistoryTag(vehicleId, historyId), null, null, null, true)
}
