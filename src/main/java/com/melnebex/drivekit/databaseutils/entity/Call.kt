package com.melnebex.drivekit.databaseutils.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * duration and distance are in seconds and metres, their percents are shares of the trip.
 */
@Entity
data class Call(
        val itinId: String,
        val start: Double,
        val end: Double,
        val duration: Int,
        val durationPercent: Int,
        val distance: Int,
        val distancePercent: Int,
        val type: CallType?,
        val audioSystem: AudioSystem?,
        val audioInput: String?,
        val audioOutput: String?,
        val audioName: String?,
        val bluetoothClass: Int,
        val isForbidden: Boolean
) : Serializable {
    @PrimaryKey(autoGenerate = true)
    var uniqueId: Long = 0
}
