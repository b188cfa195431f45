/*
 * Module-internal value tying a name and an id to a VehicleCharacteristics object for a custom
 * car.
 */
package com.melnebex.drivekit.vehicle.manager

import java.io.Serializable

internal data class CreateCustomCarVehicleRequest(val name: String,
                                                  val id: String,
                                                  val characteristics: VehicleCharacteristics)
    : Serializable
