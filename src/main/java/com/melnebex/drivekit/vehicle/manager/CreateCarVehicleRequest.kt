/*
 * Module-internal value holding a car's default flag, detection mode, model reference, name and
 * type; detection mode and type are plain strings that nothing here checks.
 */
package com.melnebex.drivekit.vehicle.manager

import java.io.Serializable

internal data class CreateCarVehicleRequest(val defaultVehicle: Boolean,
                                            val detectionMode: String,
                                            val modelRef: String,
                                            val name: String,
                                            val type: String) : Serializable
