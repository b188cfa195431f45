/*
 * Outcome shared by the car, truck and model picker listeners.
 */
package com.melnebex.drivekit.vehicle.picker

enum class VehiclePickerStatus {
    SUCCESS,
    NO_RESULT,
    FAILED_TO_RETRIEVED_DATA
}
