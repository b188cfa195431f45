/*
 * Room entity for safety results within one road context of a trip, with the same counts as Safety
 * plus distance and duration. Each row gets a generated key, since one trip has a row per
 * contextId.
 */
package com.melnebex.drivekit.databaseutils.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * itinId is the only link to the trip, and no index or foreign key is declared for it here.
 */
@Entity
data class SafetyContext(
        val itinId: String,
        val contextId: Int,
        val distance: Double,
        val duration: Double,
        val nbAdh: Int,
        val nbAccel: Int,
        val nbDecel: Int,
        val nbAdhCrit: Int,
        val nbAccelCrit: Int,
        val nbDecelCrit: Int,
        val safetyScore: Double
) : Serializable {
    /**
     * 0 means unset, so Room assigns a fresh id when the row is inserted.
     */
    @PrimaryKey(autoGenerate = true)
    var uniqueId: Long = 0
}
