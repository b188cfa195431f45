/*
 * Handles the reply to a request that detaches the beacon from a vehicle. Success clears the
 * vehicle's beacon and saves the vehicle before the listener hears SUCCESS. Failure leaves the
 * stored vehicle unchanged and reports a VehicleBeaconRemoveStatus.
 */
package com.melnebex.drivekit.vehicle.manager.beacon

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess

internal class RemoveBeaconRequestListener(private val vehicle: Vehicle, private val listener: BeaconRemoveListener): RequestListener<Any>(Any::class.java) {

    override fun onResponse(response: Any) {
        vehicle.beacon = null
        DbVehicleAccess.saveVehicle(vehicle)
        listener.onRemoveResult(VehicleBeaconRemoveStatus.SUCCESS)
    }

    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Vehicle", "Failed to check beacon with status code : $httpStatusCode, errorType : $errorType and message : $message")
        // 404 maps to UNKNOWN_VEHICLE; every other code, 409 or 500 for instance, maps to ERROR.
        val status = when(httpStatusCode){
            404 ->  VehicleBeaconRemoveStatus.UNKNOWN_VEHICLE
            else -> VehicleBeaconRemoveStatus.ERROR
        }
        listener.onRemoveResult(status)
    }
}
