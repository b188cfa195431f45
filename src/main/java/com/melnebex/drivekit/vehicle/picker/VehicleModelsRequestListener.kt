/*
 * Maps the outcome of a vehicle models request onto a VehiclePickerStatus and a model list for a
 * VehicleModelsCallback. Errors are logged, then reported as FAILED_TO_RETRIEVED_DATA with an
 * empty list. A response with models becomes SUCCESS, and an empty one becomes NO_RESULT.
 */
package com.melnebex.drivekit.vehicle.picker

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.google.gson.reflect.TypeToken

/**
 * The anonymous TypeToken subclass keeps the List<String> argument at runtime so RequestListener
 * receives the full expected type.
 */
internal class VehicleModelsRequestListener(private val modelsListener: VehicleModelsCallback) :
    RequestListener<Any>(object : TypeToken<List<String>>() {}.type) {

    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Vehicle",
            "Failed to get vehicle models with status code : $httpStatusCode, errorType : $errorType and message : $message"
        )
        modelsListener.onModelsResult(VehiclePickerStatus.FAILED_TO_RETRIEVED_DATA, emptyList())
    }

    override fun onResponse(response: Any?) {
        response as List<String>
        if (response.isNotEmpty()) {
            modelsListener.onModelsResult(VehiclePickerStatus.SUCCESS, response)
        } else {
            modelsListener.onModelsResult(VehiclePickerStatus.NO_RESULT, emptyList())
        }
    }

}
