package com.melnebex.drivekit.databaseutils.entity

import java.io.Serializable

data class SpeedLimitContext(val itinId: String, val speedLimit: Int, val distance: Int, val duration: Int,
                             val speedingDistance: Int, val speedingDuration: Int, val score: Double) : Serializable {

    /**
     * Declared outside the constructor, so equals, hashCode, toString and copy ignore it, and
     * copy() resets it to 0.
     */
    var uniqueId: Long = 0
}
