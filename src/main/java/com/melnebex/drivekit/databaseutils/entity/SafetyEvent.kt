/*
 * Room entity for one safety event on a trip: its type, level and value, with the time, speed,
 * position, heading, elevation and distance where it happened. A trip can have many events, so
 * each row has a generated key.
 */
package com.melnebex.drivekit.databaseutils.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * type and level are stored as raw integers, and nothing here maps them to names.
 */
@Entity
data class SafetyEvent(
        val itinId: String,
        val velocity: Double,
        val value: Double,
        val type: Int,
        val time: Double,
        val longitude: Double,
        val level: Int,
        val latitude: Double,
        val heading: Double,
        val elevation: Double,
        val distance: Double
) : Serializable {
    /**
     * Generated on insert while still 0.
     */
    @PrimaryKey(autoGenerate = true)
    var uniqueId: Long = 0
}
