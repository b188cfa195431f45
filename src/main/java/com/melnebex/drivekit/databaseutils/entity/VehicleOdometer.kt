/*
 * Room entity for the latest odometer figures of one vehicle. vehicleId is the primary key, so
 * there is at most one row per vehicle. Every field has a default so Room can build an empty
 * instance and set each column.
 */
package com.melnebex.drivekit.databaseutils.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable
import java.util.Date

/**
 * updateDate needs a Date type converter and is null until it is set.
 */
@Entity
class VehicleOdometer : Serializable {
    @PrimaryKey
    var vehicleId: String = ""
    var analyzedDistance: Double = 0.0
    var distance: Double = 0.0
    var estimatedYearDistance: Double = 0.0
    var estimatedYearNbTrip: Int = 0
    var offsetDistance: Double = 0.0
    var realDistance: Double = 0.0
    var yearAnalyzedDistance: Double = 0.0
    var updateDate: Date? = null
}
