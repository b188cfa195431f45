/*
 * Callback giving the picker status and the truck's characteristics.
 */
package com.melnebex.drivekit.vehicle.picker

interface TruckVehicleCharacteristicsQueryListener {
    fun onResponse(status: VehiclePickerStatus, truckCharacteristics: TruckCharacteristics)
}
