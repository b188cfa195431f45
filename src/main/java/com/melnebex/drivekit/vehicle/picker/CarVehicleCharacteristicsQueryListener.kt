/*
 * Callback giving the picker status and the car's characteristics.
 */
package com.melnebex.drivekit.vehicle.picker

interface CarVehicleCharacteristicsQueryListener {
    fun onResponse(status: VehiclePickerStatus, carCharacteristics: CarCharacteristics)
}
