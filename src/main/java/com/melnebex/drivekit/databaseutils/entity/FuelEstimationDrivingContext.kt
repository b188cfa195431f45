/*
 * Room entity for fuel and CO2 estimates within one road context of a trip. As in
 * EcoDrivingContext, each row is one itinId and contextId pair with a generated key.
 */
package com.melnebex.drivekit.databaseutils.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * Nothing here makes itinId and contextId unique together, so inserting the same context twice
 * stores two rows.
 */
@Entity
data class FuelEstimationDrivingContext(
        val itinId: String,
        val contextId: Int,
        val distance: Double,
        val duration: Double,
        val co2Mass: Double,
        val co2Emission: Double,
        val fuelVolume: Double,
        val fuelConsumption: Double
) : Serializable {
    /**
     * Left at 0, this is replaced by a generated id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var uniqueId: Long = 0
}
