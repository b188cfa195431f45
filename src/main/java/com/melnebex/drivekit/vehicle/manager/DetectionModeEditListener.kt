/*
 * Applies a detection mode change locally only after the server has accepted it, then reports
 * SUCCESS. A failed request is logged and reported as ERROR, and the stored vehicle is left
 * unchanged.
 */
package com.melnebex.drivekit.vehicle.manager

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.DetectionMode
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess

internal class DetectionModeEditListener(
    private val vehicle: Vehicle,
    private val detectionMode: DetectionMode,
    private val listener: DetectionModeCallback
) : RequestListener<Any>(Any::class.java) {

    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Vehicle",
            "Failed to edit detection mode with status code : $httpStatusCode, errorType : $errorType and message : $message"
        )
        listener.notifyStatus(DetectionModeStatus.ERROR)
    }

    /**
     * The response body is ignored; reaching this method is what counts.
     */
    override fun onResponse(response: Any) {
        // The held Vehicle instance itself is changed, so any other holder of the same object sees
        // the new mode too.
        vehicle.detectionMode = detectionMode
        DbVehicleAccess.saveVehicle(vehicle)
        listener.notifyStatus(DetectionModeStatus.SUCCESS)
    }
}
