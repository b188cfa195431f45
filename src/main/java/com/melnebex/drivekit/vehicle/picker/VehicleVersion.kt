/*
 * Pairs one version label with its dqIndex string in a single value.
 */
package com.melnebex.drivekit.vehicle.picker

data class VehicleVersion(
    val version: String,
    val dqIndex: String,
)
