/*
 * Turns the server's answer to a truck creation request into a stored local vehicle. The
 * constructor keeps the characteristics, name and detection mode used for the request. onResponse
 * adds the server-assigned id, saves the vehicle and reports SUCCESS with it. A failed request is
 * logged and reported as ERROR with a blank Vehicle.
 */
package com.melnebex.drivekit.vehicle.manager

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.DetectionMode
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.vehicle.picker.TruckCharacteristics

/**
 * There is no liteConfig parameter, unlike the car listener, so the saved truck keeps the value
 * Vehicle() starts with.
 */
internal class TruckVehicleCreateListener(
    private val characteristics: TruckCharacteristics,
    private val vehicleName: String,
    private val detectionMode: DetectionMode,
    private val listener: VehicleResultListener
) : RequestListener<Any>(VehicleCreateResponse::class.java) {

    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Vehicle",
            "Failed to create truck vehicle with status code : $httpStatusCode, errorType : $errorType and message : $message"
        )
        // Nothing is saved on error; the blank Vehicle only fills the non-null parameter.
        listener.notifyResult(VehicleManagerStatus.ERROR, Vehicle())
    }

    override fun onResponse(response: Any) {
        val vehicleCreateResponse = response as VehicleCreateResponse

        val vehicle = Vehicle()
        // All shared physical fields come from characteristics.base, in the same order as the car
        // listener.
        vehicle.brand = characteristics.base.brand
        vehicle.model = characteristics.base.model
        vehicle.version = characteristics.base.version
        vehicle.year = characteristics.base.year
        vehicle.typeIndex = characteristics.base.typeIndex
        vehicle.engineIndex = characteristics.base.engineIndex
        vehicle.power = characteristics.base.power
        vehicle.mass = characteristics.base.mass
        vehicle.engineDisplacement = characteristics.base.engineDisplacement
        vehicle.gearboxIndex = characteristics.base.gearboxIndex
        vehicle.consumption = characteristics.base.consumption
        vehicle.autoGearboxNumber = characteristics.base.autoGearboxNumber
        vehicle.dqIndex = characteristics.base.dqIndex
        vehicle.frontTireSize = characteristics.base.frontTireSize
        vehicle.rearTireSize = characteristics.base.rearTireSize
        vehicle.length = characteristics.base.length
        vehicle.width = characteristics.base.width
        vehicle.height = characteristics.base.height
        vehicle.engineCylinderNb = characteristics.base.engineCylinderNb
        vehicle.driveWheels = characteristics.base.driveWheels
        // ptac is the one field read from TruckCharacteristics itself rather than from its base.
        vehicle.ptac = characteristics.ptac
        vehicle.detectionMode = this.detectionMode
        vehicle.name = this.vehicleName
        // The id comes from the server reply, not from anything the caller passed in.
        vehicle.vehicleId = vehicleCreateResponse.vehicleId

        // The save call returns before the listener is told SUCCESS.
        DbVehicleAccess.saveVehicle(vehicle)

        listener.notifyResult(VehicleManagerStatus.SUCCESS, vehicle)
    }
}
