/*
 * Turns the server's answer to a car creation request into a stored local vehicle. The constructor
 * keeps everything the request was built from: the characteristics, name, detection mode and lite
 * flag. The reply only supplies the new vehicle id, so onResponse merges it with those kept
 * values, saves the result and reports SUCCESS together with it. On a failed request it logs the
 * failure and reports ERROR with a blank Vehicle, so callers must check the status before using
 * the vehicle.
 */
package com.melnebex.drivekit.vehicle.manager

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.DetectionMode
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.vehicle.picker.CarCharacteristics

/**
 * VehicleCreateResponse given here has to stay in step with the cast in onResponse.
 */
internal class CarVehicleCreateListener(
    private val characteristics: CarCharacteristics,
    private val vehicleName: String,
    private val detectionMode: DetectionMode,
    private val liteConfig: Boolean,
    private val listener: VehicleResultListener
) : RequestListener<Any>(VehicleCreateResponse::class.java) {

    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Vehicle",
            "Failed to create car vehicle with status code : $httpStatusCode, errorType : $errorType and message : $message"
        )
        // Nothing is saved on error; the blank Vehicle only fills the non-null parameter.
        listener.notifyResult(VehicleManagerStatus.ERROR, Vehicle())
    }

    override fun onResponse(response: Any) {
        val vehicleCreateResponse = response as VehicleCreateResponse

        // Every physical field comes from characteristics.base; only the detection mode, name,
        // lite flag and id come from elsewhere.
        val vehicle = Vehicle()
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
        vehicle.detectionMode = this.detectionMode
        vehicle.name = this.vehicleName
        vehicle.liteConfig = this.liteConfig
        // The id is the one value the server decides, and the later delete and sync steps locate
        // local rows by vehicleId.
        vehicle.vehicleId = vehicleCreateResponse.vehicleId

        // saveVehicle is called before notifyResult, so the listener hears of success only after
        // the save call has returned.
        DbVehicleAccess.saveVehicle(vehicle)

        listener.notifyResult(VehicleManagerStatus.SUCCESS, vehicle)
    }
}
