/*
 * Maps the outcome of a vehicle years request onto a VehiclePickerStatus and a list of year
 * strings for a VehicleYearsListener. Errors are logged, then reported as FAILED_TO_RETRIEVED_DATA
 * with an empty list. A non-empty response is passed on as SUCCESS.
 */
package com.melnebex.drivekit.vehicle.picker

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.google.gson.reflect.TypeToken

internal class VehicleYearsRequestListener(private val yearsListener: VehicleYearsListener) :
    RequestListener<Any>(object : TypeToken<List<String>>() {}.type) {

    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Vehicle",
            "Failed to get vehicle years with status code : $httpStatusCode, errorType : $errorType and message : $message"
        )
        yearsListener.onYearsResult(VehiclePickerStatus.FAILED_TO_RETRIEVED_DATA, emptyList())
    }

    override fun onResponse(response: Any?) {
        response as List<String>
        // A response such as ["2019", "2020"] reaches the listener unchanged with SUCCESS, while
        // [] gives NO_RESULT.
        if (response.isNotEmpty()) {
            yearsListener.onYearsResult(VehiclePickerStatus.SUCCESS, response)
        } else {
            yearsListener.onYearsResult(VehiclePickerStatus.NO_RESULT, emptyList())
        }
    }

}
