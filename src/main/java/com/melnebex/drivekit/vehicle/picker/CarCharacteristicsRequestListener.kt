/*
 * Turns the network reply for a car characteristics request into a CarCharacteristics and hands it
 * to the supplied callback. The networking layer deserializes the body through the Gson type token
 * given to RequestListener, then calls onResponse on success or onErrorResponse on failure. Both
 * paths invoke the callback, so a caller always gets an answer and must branch on the status.
 */
package com.melnebex.drivekit.vehicle.picker

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.google.gson.reflect.TypeToken

class CarCharacteristicsRequestListener(private val listener: CarCharacteristicsCallback) :
    RequestListener<CarVehiclePickerResponse>(object : TypeToken<CarVehiclePickerResponse>() {}.type) {

    override fun onResponse(response: CarVehiclePickerResponse) {
        // Arguments are positional, so their order must follow the VehicleBaseCharacteristics
        // constructor; car-prefixed reply fields such as carPower land in the generic power slot.
        listener.onCarCharacteristics(VehiclePickerStatus.SUCCESS,
            CarCharacteristics(
                VehicleBaseCharacteristics(
                    response.brand,
                    response.model,
                    response.version,
                    response.year,
                    response.carTypeIndex,
                    response.carEngineIndex,
                    response.carPower,
                    response.carMass,
                    response.engineDisplacement,
                    response.carGearboxIndex,
                    response.carConsumption,
                    response.carAutoGearboxNumber,
                    response.dqIndex,
                    response.frontTireSize,
                    response.rearTireSize,
                    response.length,
                    response.width,
                    response.height,
                    response.engineCylinderNb,
                    response.driveWheels,
                )
            )
        )
    }

    override fun onErrorResponse(
        httpStatusCode: Int,
        errorType: RequestError,
        message: String
    ) {
        DriveKitLog.e("DriveKit Vehicle", "Failed to get car characteristics with status code : $httpStatusCode, errorType : $errorType and message : $message")
        // On failure the callback still receives a non-null object built from defaults, so
        // consumers should check the status before reading any field.
        listener.onCarCharacteristics( VehiclePickerStatus.FAILED_TO_RETRIEVED_DATA,
            CarCharacteristics(VehicleBaseCharacteristics())
        )
    }
}
