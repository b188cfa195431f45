/*
 * Callback that receives a vehicle picker lookup status together with the years found, given as
 * strings.
 */
package com.melnebex.drivekit.vehicle.picker

interface VehicleYearsQueryListener {
    fun onResponse(status: VehiclePickerStatus, years: List<String>)
}
