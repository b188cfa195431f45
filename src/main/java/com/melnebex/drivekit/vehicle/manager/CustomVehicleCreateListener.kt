/*
 * Completes a custom vehicle creation in which the caller has already chosen the vehicle id, so
 * the reply only carries a status flag. When the flag is true, the id, the characteristics and the
 * name are copied into a new Vehicle, saved locally and returned with SUCCESS. A false flag and a
 * failed request both report ERROR with a blank Vehicle, but only the failed request is logged.
 */
package com.melnebex.drivekit.vehicle.manager

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess

/**
 * vehicleId must be the same id sent in the request, since the reply does not return one.
 */
internal class CustomVehicleCreateListener(
    private val characteristics: VehicleCharacteristics,
    private val vehicleName: String,
    private val vehicleId: String,
    private val listener: VehicleResultListener
) : RequestListener<Any>(CustomVehicleCreateResponse::class.java) {

    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Vehicle",
            "Failed to create custom vehicle with status code : $httpStatusCode, errorType : $errorType and message : $message"
        )
        listener.notifyResult(VehicleManagerStatus.ERROR, Vehicle())
    }

    override fun onResponse(response: Any) {
        val customVehicleCreateResponse = response as CustomVehicleCreateResponse
        // A request that succeeds at the HTTP level can still be refused through this flag, and
        // nothing is saved then.
        if (customVehicleCreateResponse.status) {
            val vehicle = Vehicle()
            vehicle.vehicleId = vehicleId

            // Unlike the car path, dqIndex, detectionMode and liteConfig are not copied here, so
            // they keep the values Vehicle() starts with.
            vehicle.brand = characteristics.brand
            vehicle.model = characteristics.model
            vehicle.version = characteristics.version
            vehicle.year = characteristics.year
            vehicle.typeIndex = characteristics.typeIndex
            vehicle.engineIndex = characteristics.engineIndex
            vehicle.power = characteristics.power
            vehicle.mass = characteristics.mass
            vehicle.engineDisplacement = characteristics.engineDisplacement
            vehicle.gearboxIndex = characteristics.gearboxIndex
            vehicle.consumption = characteristics.consumption
            vehicle.autoGearboxNumber = characteristics.autoGearboxNumber
            vehicle.frontTireSize = characteristics.frontTireSize
            vehicle.rearTireSize = characteristics.rearTireSize
            vehicle.length = characteristics.length
            vehicle.width = characteristics.width
            vehicle.height = characteristics.height
            vehicle.engineCylinderNb = characteristics.engineCylinderNb
            vehicle.driveWheels = characteristics.driveWheels
            vehicle.name = vehicleName

            // The save call returns before the listener is told SUCCESS.
            DbVehicleAccess.saveVehicle(vehicle)

            listener.notifyResult(VehicleManagerStatus.SUCCESS, vehicle)
        } else {
            listener.notifyResult(VehicleManagerStatus.ERROR, Vehicle())
        }
    }
}
