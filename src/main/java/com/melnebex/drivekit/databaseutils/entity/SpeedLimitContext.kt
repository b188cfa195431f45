/*
 * Room entity row of Int speed-limit counts and a Double score, tagged by itinId.
 */
package com.melnebex.drivekit.databaseutils.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity
data class SpeedLimitContext(val itinId: String, val speedLimit: Int, val distance: Int, val duration: Int,
                             val speedingDistance: Int, val speedingDuration: Int, val score: Double) : Serializable {

    /**
     * Zero lets Room assign the key on insert; declared outside the constructor, so equals ignores
     * it.
     */
    @PrimaryKey(autoGenerate = true)
    var uniqueId: Long = 0
}
