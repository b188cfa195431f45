package com.melnebex.drivekit.vehicle.manager

import java.io.Serializable

/**
 * Request bodies of the vehicle calls that have no class of their own.
 */
internal data class VehicleNameRequest(val name: String) : Serializable

internal data class VehicleDetectionModeRequest(val vehicleId: String, val detectionMode: String) : Serializable

internal data class BeaconBatteryLevelRequest(val proximityUuid: String,
                                              val major: Int,
                                              val minor: Int,
                                              val batteryLevel: Int) : Serializable
