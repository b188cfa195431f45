/*
 * Callback contract through which car characteristic lookups report a status and their result.
 */
package com.melnebex.drivekit.vehicle.picker

interface CarCharacteristicsCallback {
    fun onCarCharacteristics(
        status: VehiclePickerStatus,
        characteristics: CarCharacteristics
    )
}
