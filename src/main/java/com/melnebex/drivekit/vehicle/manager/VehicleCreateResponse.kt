/*
 * Serializable creation result holding only the new vehicle's id.
 */
package com.melnebex.drivekit.vehicle.manager

import java.io.Serializable

internal data class VehicleCreateResponse(val vehicleId: String) : Serializable
