package com.melnebex.drivekit.vehicle.manager

/**
 * This callback is triggered to communicate the result of a vehicle deletion.
 */
interface DeleteVehicleListener {

    /**
     * This method is triggered as the result of a vehicle deletion.
     * @param status the resulting vehicleManagerStatus
     * @see VehicleManagerStatus
     */
    fun notifyStatus(status: VehicleManagerStatus)

}
