/*
 * Serializable reply that holds version labels and dqIndexes as two separate lists.
 */
package com.melnebex.drivekit.vehicle.picker

import java.io.Serializable

data class VehicleVersionsResponse(
    val versions: List<String>,
    val dqIndexes: List<String>
): Serializable
