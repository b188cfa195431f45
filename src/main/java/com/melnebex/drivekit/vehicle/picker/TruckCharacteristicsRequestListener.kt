/*
 * Turns the network reply for a truck characteristics request into a TruckCharacteristics and
 * hands it to the supplied callback. Gson deserializes the body via the type token passed to
 * RequestListener, which then calls onResponse or onErrorResponse. Either path reaches the
 * callback, so callers branch on the status instead of waiting for a second answer.
 */
package com.melnebex.drivekit.vehicle.picker

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.google.gson.reflect.TypeToken

class TruckCharacteristicsRequestListener(private val listener: TruckCharacteristicsCallback) :
    RequestListener<TruckVehiclePickerResponse>(object : TypeToken<TruckVehiclePickerResponse>() {}.type) {

    override fun onResponse(response: TruckVehiclePickerResponse) {
        // Positional arguments must keep the VehicleBaseCharacteristics constructor order; ptac is
        // the one truck-specific value and is passed outside the shared base.
        listener.onTruckCharacteristics(VehiclePickerStatus.SUCCESS,
            TruckCharacteristics(
                VehicleBaseCharacteristics(
                    response.brand,
                    response.model,
                    response.version,
                    response.year,
                    response.typeIndex,
                    response.engineIndex,
                    response.power,
                    response.mass,
                    response.engineDisplacement,
                    response.gearboxIndex,
                    response.consumption,
                    response.autoGearboxNumber,
                    response.dqIndex,
                    response.frontTireSize,
                    response.rearTireSize,
                    response.length,
                    response.width,
                    response.height,
                    response.engineCylinderNb,
                    response.driveWheels
                ),
                response.ptac
            )
        )
    }

    override fun onErrorResponse(
        httpStatusCode: Int,
        errorType: RequestError,
        message: String
    ) {
        DriveKitLog.e("DriveKit Vehicle", "Failed to get truck characteristics with status code : $httpStatusCode, errorType : $errorType and message : $message")
        // The failure result carries only a default base and no ptac argument, so consumers should
        // read the status before relying on any field.
        listener.onTruckCharacteristics( VehiclePickerStatus.FAILED_TO_RETRIEVED_DATA,
            TruckCharacteristics(VehicleBaseCharacteristics())
        )
    }
}
