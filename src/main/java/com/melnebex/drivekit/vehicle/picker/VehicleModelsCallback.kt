/*
 * Callback contract that reports a status together with a list of model names.
 */
package com.melnebex.drivekit.vehicle.picker

interface VehicleModelsCallback {
    fun onModelsResult(status: VehiclePickerStatus, models: List<String>)
}
