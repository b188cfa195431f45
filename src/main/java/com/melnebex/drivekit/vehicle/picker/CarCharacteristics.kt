/*
 * A car's characteristics, which are the base ones alone and serializable.
 */
package com.melnebex.drivekit.vehicle.picker

import java.io.Serializable

data class CarCharacteristics(val base: VehicleBaseCharacteristics) : Serializable
