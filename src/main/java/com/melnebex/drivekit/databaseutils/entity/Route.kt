package com.melnebex.drivekit.databaseutils.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * The trip's points (latitude[i], longitude[i]) and, as point indexes and times, the moments the
 * screen locked, a call was made and speeding occurred.
 */
@Entity
data class Route(@PrimaryKey val itinId: String) : Serializable {
    var latitude: DoubleArray = DoubleArray(0)
    var longitude: DoubleArray = DoubleArray(0)
    var screenLockedIndex: IntArray? = null
    var screenLockedTime: IntArray? = null
    var screenStatus: IntArray? = null
    var callIndex: IntArray? = null
    var callTime: IntArray? = null
    var speedingIndex: IntArray? = null
    var speedingTime: IntArray? = null
}
