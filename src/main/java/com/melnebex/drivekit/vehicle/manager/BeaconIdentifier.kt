/*
 * Identifies a beacon by major, minor, proximity UUID and unique id; data-class equality compares
 * all four.
 */
package com.melnebex.drivekit.vehicle.manager

import java.io.Serializable

data class BeaconIdentifier(val major: Int,
                            val minor: Int,
                            val proximityUuid: String,
                            val uniqueId: String) : Serializable
