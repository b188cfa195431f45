/*
 * Module-internal truck counterpart of the car request, with the same string fields but no
 * default-vehicle flag.
 */
package com.melnebex.drivekit.vehicle.manager

import java.io.Serializable

internal data class CreateTruckVehicleRequest(val detectionMode: String,
                                              val modelRef: String,
                                              val name: String,
                                              val type: String) : Serializable
