package com.melnebex.drivekit.databaseutils.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * itinId is a plain column with no foreign key declared here, so deleting a trip does not cascade
 * to these rows.
 */
@Entity
data class EcoDrivingContext(
        val itinId: String,
        val contextId: Int,
        val distance: Double,
        val duration: Double,
        val efficiencyScore: Double,
        val scoreAccel: Double,
        val scoreMain: Double,
        val scoreDecel: Double
) : Serializable {
    /**
     * With autoGenerate, Room treats the default 0 as unset and assigns a new id on insert, so
     * every inserted instance becomes a new row.
     */
    @PrimaryKey(autoGenerate = true)
    var uniqueId: Long = 0
}
