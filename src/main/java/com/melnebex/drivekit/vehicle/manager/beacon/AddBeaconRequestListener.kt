/*
 * Handles the reply to a request that pairs a beacon with a vehicle. On success the vehicle gets a
 * new Beacon built from the given beacon's fields, and it is saved before the listener hears
 * SUCCESS. On failure the HTTP status code becomes a VehicleBeaconStatus and the vehicle is left
 * unchanged.
 */
package com.melnebex.drivekit.vehicle.manager.beacon

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.Beacon
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess

internal class AddBeaconRequestListener(private val vehicle: Vehicle, private val beacon: Beacon, private val listener: VehicleBeaconStatusListener):
    RequestListener<Any>(Any::class.java) {

    override fun onResponse(response: Any) {
        vehicle.beacon = Beacon(beacon.proximityUuid, beacon.major, beacon.minor, beacon.code)
        DbVehicleAccess.saveVehicle(vehicle)
        listener.onStatusResult(VehicleBeaconStatus.SUCCESS)
    }

    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Vehicle", "Failed to add beacon to vehicle with status code : $httpStatusCode," +
                " errorType : $errorType and message : $message")
        // For example, 404 gives UNKNOWN_VEHICLE and 409 gives UNAVAILABLE_BEACON. Any other code,
        // such as 500, gives ERROR.
        val status = when(httpStatusCode){
            404 ->  VehicleBeaconStatus.UNKNOWN_VEHICLE
            409 ->  VehicleBeaconStatus.UNAVAILABLE_BEACON
            else -> VehicleBeaconStatus.ERROR
        }
        listener.onStatusResult(status)
    }
}
