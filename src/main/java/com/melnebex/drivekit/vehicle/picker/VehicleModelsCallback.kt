package com.melnebex.drivekit.vehicle.picker

interface VehicleModelsCallback {
    /**
     * Delivers the lookup status together with the resulting list of strings.
     */
    fun onVersions(status: VehiclePickerStatus, models: List<String>)
}
