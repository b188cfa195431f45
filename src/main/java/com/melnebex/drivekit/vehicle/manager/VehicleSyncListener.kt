/*
 * Mirrors the server's vehicle list into the local database. For each returned vehicle it drops
 * the local vehicle and its odometer data, then saves the fresh copy only if its status is
 * ENABLED, so a vehicle with any other status ends up removed. Vehicles missing from the reply are
 * left alone. After the whole list is processed, the current device time becomes the next
 * lastupdate value and the single registered callback is told true. A failed request reports false
 * and keeps the old time, so the next sync asks again from the same point.
 */
package com.melnebex.drivekit.vehicle.manager

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.Beacon
import com.melnebex.drivekit.databaseutils.entity.Bluetooth
import com.melnebex.drivekit.databaseutils.entity.DetectionMode
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.vehicle.odometer.toOdometer
import com.melnebex.drivekit.vehicle.odometer.toOdometerHistories
import com.google.gson.reflect.TypeToken
import java.util.Date

/**
 * The TypeToken describes List<VehicleSyncResponse>, the type onResponse casts to, and the two
 * have to stay in step.
 */
internal class VehicleSyncListener : RequestListener<Any>(object : TypeToken<List<VehicleSyncResponse>>() {}.type) {

    // Holds at most one callback, and each registration replaces the previous one.
    private var syncListener: VehicleSyncCallback? = null

    // Returns true only when no callback was registered before
    fun registerListener(listener: VehicleSyncCallback?): Boolean {
        val hasAlreadyRegistered = syncListener != null
        // Passing null clears the callback, so the next registration returns true again. A second
        // non-null registration replaces the first and returns false.
        syncListener = listener
        return !hasAlreadyRegistered
    }

    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Vehicle",
            "Failed to retrieve list of vehicles with status code : $httpStatusCode, errorType : $errorType and message : $message"
        )
        // The stored sync time is not touched, so the next sync requests the same changes again.
        syncListener?.notifyCompleted(false)
    }

    override fun onResponse(response: Any) {
        @Suppress("UNCHECKED_CAST")
        val vehiclesToSync = response as List<VehicleSyncResponse>
        // An empty list deletes nothing, yet still advances the sync time and reports success.
        for (responseVehicle in vehiclesToSync) {
            val vehicle = Vehicle()
            vehicle.vehicleId = responseVehicle.vehicleId
            // A missing detection mode becomes DISABLED, so the stored vehicle never carries a
            // null mode.
            responseVehicle.detectionMode?.let {
                vehicle.detectionMode = it
            } ?: run {
                vehicle.detectionMode = DetectionMode.DISABLED
            }
            vehicle.name = responseVehicle.name
            vehicle.brand = responseVehicle.brand
            vehicle.model = responseVehicle.model
            vehicle.version = responseVehicle.version
            vehicle.year = responseVehicle.year
            vehicle.dqIndex = responseVehicle.dqIndex
            // The server's defaultVehicle flag is stored as liteConfig.
            vehicle.liteConfig = responseVehicle.defaultVehicle
            vehicle.typeIndex = responseVehicle.typeIndex
            vehicle.engineIndex = responseVehicle.engineIndex
            vehicle.power = responseVehicle.power
            vehicle.mass = responseVehicle.mass
            vehicle.consumption = responseVehicle.consumption
            vehicle.autoGearboxNumber = responseVehicle.autoGearboxNumber
            vehicle.engineDisplacement = responseVehicle.engineDisplacement
            vehicle.gearboxIndex = responseVehicle.gearboxIndex
            vehicle.frontTireSize = responseVehicle.frontTireSize
            vehicle.rearTireSize = responseVehicle.rearTireSize
            vehicle.length = responseVehicle.length
            vehicle.width = responseVehicle.width
            vehicle.height = responseVehicle.height
            vehicle.engineCylinderNb = responseVehicle.engineCylinderNb
            vehicle.driveWheels = responseVehicle.driveWheels
            vehicle.ptac = responseVehicle.ptac
            // Beacon and Bluetooth are set only when the reply carries identifiers; otherwise they
            // keep Vehicle()'s starting values.
            responseVehicle.beaconIdentifier?.let {
                vehicle.beacon = Beacon(
                    it.proximityUuid,
                    it.major,
                    it.minor,
                    it.uniqueId
                )
            }
            responseVehicle.bluetoothDeviceIdentifier?.let {
                vehicle.bluetooth = Bluetooth(
                    it.macAddress,
                    it.name
                )
            }
            vehicle.extraData = responseVehicle.extraData

            // Deleting first means a returned vehicle is replaced wholesale, including its
            // odometer rows, instead of being merged with old data.
            DbVehicleAccess.deleteVehicle(vehicle)
            DbVehicleAccess.deleteVehicleOdometer(vehicle.vehicleId)
            DbVehicleAccess.deleteVehicleOdometerHistories(vehicle.vehicleId)

            // status is a String compared with the enum's name. For example, "ENABLED" re-saves
            // the vehicle, while null or any other value leaves it deleted.
            if (responseVehicle.status == VehicleStatus.ENABLED.name) {
                DbVehicleAccess.saveVehicle(vehicle)
                DbVehicleAccess.saveOdometer(responseVehicle.odometer.toOdometer(vehicle.vehicleId))
                // Histories are saved only when the reply has an odometer.
                responseVehicle.odometer?.let { odometerResponse ->
                    DbVehicleAccess.saveOdometerHistories(
                        odometerResponse.histories.toOdometerHistories(vehicle.vehicleId)
                    )
                }
            }
        }

        // This is written only after every vehicle is processed, so an exception mid-loop leaves
        // the previous time in place for the next sync.
        DriveKitSharedPreferencesUtils.setLong(
            "drivekit-vehicles-last-update-date",
            Date().time
        )

        // Success is reported after the new time is stored, so a callback that starts another sync
        // already sends that time.
        syncListener?.notifyCompleted(true)
    }
}
