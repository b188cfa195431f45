package com.melnebex.drivekit.vehicle.ui.vehicledetail.viewmodel

/** Told whether a vehicle field was saved, with the message to show. */
interface FieldUpdatedListener {
    fun onFieldUpdated(success: Boolean, message: String)
}
