/*
 * Callback that receives a vehicle picker lookup status together with the list of versions found.
 */
package com.melnebex.drivekit.vehicle.picker

interface VehicleVersionsQueryListener {
    fun onResponse(status: VehiclePickerStatus, versions: List<VehicleVersion>)
}
