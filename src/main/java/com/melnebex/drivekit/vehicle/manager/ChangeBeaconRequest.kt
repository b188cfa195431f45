/*
 * Bundles a beacon's major, minor, proximity UUID and unique id into one serializable value.
 */
package com.melnebex.drivekit.vehicle.manager

import java.io.Serializable

data class ChangeBeaconRequest(val major: Int,
                               val minor: Int,
                               val proximityUuid: String,
                               val uniqueId: String) : Serializable
