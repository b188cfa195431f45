/*
 * Turns the outcome of a vehicle versions request into a status and a VehicleVersion list for a
 * VehicleVersionsListener. Errors are logged and reported as FAILED_TO_RETRIEVED_DATA with an
 * empty list. A response with versions yields SUCCESS, and one without yields NO_RESULT.
 */
package com.melnebex.drivekit.vehicle.picker

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.google.gson.reflect.TypeToken

internal class VehicleVersionsRequestListener(private val versionsListener: VehicleVersionsListener) :
    RequestListener<Any>(object : TypeToken<VehicleVersionsResponse>() {}.type) {

    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Vehicle",
            "Failed to get vehicle versions with status code : $httpStatusCode, errorType : $errorType and message : $message"
        )
        versionsListener.onVersionsResult(VehiclePickerStatus.FAILED_TO_RETRIEVED_DATA, emptyList())
    }


    override fun onResponse(response: Any?) {
        response as VehicleVersionsResponse
        // Only versions decides whether the response is empty. dqIndexes must hold at least as
        // many entries as versions, or indexing it throws.
        if (response.versions.isNotEmpty()) {
            // Pairs each version name with the DQ index at the same position
            versionsListener.onVersionsResult(
                VehiclePickerStatus.SUCCESS, (0..response.versions.size - 1).map {
                    // For versions [a, b] and dqIndexes [x, y], the range 0..1 yields
                    // VehicleVersion(a, x) and then VehicleVersion(b, y).
                    VehicleVersion(
                        response.versions[it],
                        response.dqIndexes[it]
                    )
                })
        } else {
            versionsListener.onVersionsResult(VehiclePickerStatus.NO_RESULT, emptyList())
        }
    }

}
