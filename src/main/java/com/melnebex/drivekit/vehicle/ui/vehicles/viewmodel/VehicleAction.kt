package com.melnebex.drivekit.vehicle.ui.vehicles.viewmodel

/** What the vehicle list offers for each vehicle, in this order. */
enum class VehicleAction {
    RENAME,
    DETECTION_MODE,
    BEACON,
    BLUETOOTH,
    ODOMETER,
    DELETE
}
