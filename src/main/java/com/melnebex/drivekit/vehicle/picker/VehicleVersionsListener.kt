/*
 * Declares the callback that receives a picker status and a list of vehicle versions.
 */
package com.melnebex.drivekit.vehicle.picker

interface VehicleVersionsListener {

    fun onVersionsResult(status: VehiclePickerStatus, versions: List<VehicleVersion>)
}
