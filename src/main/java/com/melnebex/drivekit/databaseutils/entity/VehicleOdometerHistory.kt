/*
 * Room entity for one dated odometer entry of a vehicle. A vehicle has many entries, told apart by
 * historyId.
 */
package com.melnebex.drivekit.databaseutils.entity

import androidx.room.Entity
import java.io.Serializable
import java.util.Date

/**
 * The composite key makes the vehicleId and historyId pair unique, so inserting the same pair
 * again clashes with the existing row.
 */
@Entity(primaryKeys = ["vehicleId", "historyId"])
class VehicleOdometerHistory(var vehicleId: String = "", var historyId: Int = 0) : Serializable {
    var analyzedDistance: Double = 0.0
    var distance: Double = 0.0
    var offsetDistance: Double = 0.0
    var realDistance: Double = 0.0
    var updateDate: Date? = null
    var yearAnalyzedDistance: Double = 0.0
}
