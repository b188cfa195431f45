/*
 * Beacon identified by UUID, major and minor; copy() returns an equal new instance.
 */
package com.melnebex.drivekit.tripanalysis.entity

import java.io.Serializable

data class Beacon(
    val proximityUuid: String,
    val major: Int,
    val minor: Int
) : Serializable {
    fun copy() = Beacon(
        this.proximityUuid, this.major, this.minor
    )
}
