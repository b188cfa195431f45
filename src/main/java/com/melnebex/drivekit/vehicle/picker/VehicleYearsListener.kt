/*
 * Declares the callback that receives a picker status and a list of year strings.
 */
package com.melnebex.drivekit.vehicle.picker

interface VehicleYearsListener {

    fun onYearsResult(status: VehiclePickerStatus, years: List<String>)
}
