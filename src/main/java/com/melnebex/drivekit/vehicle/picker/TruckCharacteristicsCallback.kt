/*
 * Callback contract through which truck characteristic lookups report a status and their result.
 */
package com.melnebex.drivekit.vehicle.picker

interface TruckCharacteristicsCallback {
    fun onTruckCharacteristics(
        status: VehiclePickerStatus,
        characteristics: TruckCharacteristics
    )
}
