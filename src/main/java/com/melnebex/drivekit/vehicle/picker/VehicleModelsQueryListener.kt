/*
 * Callback giving the picker status and the model names.
 */
package com.melnebex.drivekit.vehicle.picker

interface VehicleModelsQueryListener {
    fun onResponse(status: VehiclePickerStatus, models: List<String>)
}
