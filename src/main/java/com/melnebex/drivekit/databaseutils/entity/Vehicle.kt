/*
 * Room entity for one vehicle, keyed by vehicleId. It holds identification, technical data,
 * detection mode, extra data and an optional beacon and Bluetooth device. Every property has a
 * default and the class has no constructor parameters, so Room creates an empty instance and sets
 * each column.
 */
package com.melnebex.drivekit.databaseutils.entity

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * The Map and DetectionMode columns need Room type converters.
 */
@Entity
class Vehicle : Serializable {
    @PrimaryKey
    var vehicleId: String = ""
    var name: String? = null
    var brand: String? = null
    var model: String? = null
    var version: String? = null
    var year: String? = null
    /**
     * typeIndex, engineIndex and gearboxIndex are stored as integer codes, and nothing here maps
     * them to names.
     */
    var typeIndex: Int = 0
    var engineIndex: Int = 0
    var power: Double = 0.0
    var mass: Double = 0.0
    var consumption: Double = 0.0
    var autoGearboxNumber: Int = 0
    var engineDisplacement: Double = 0.0
    var gearboxIndex: Int = 0
    var dqIndex: String? = null
    var frontTireSize: String? = null
    var rearTireSize: String? = null
    /**
     * The dimensions and ptac are nullable Doubles, unlike power or mass, so an unknown value
     * stays null instead of 0.0.
     */
    var length: Double? = null
    var width: Double? = null
    var height: Double? = null
    var engineCylinderNb: Int = 0
    var driveWheels: Int = 0
    var detectionMode: DetectionMode? = null
    var liteConfig: Boolean = false
    var ptac: Double? = null
    var extraData: Map<String, String>? = null
    /**
     * The prefix produces columns such as Beacon_major. The beacon reads back as null when all of
     * its columns are null.
     */
    @Embedded(prefix = "Beacon_")
    var beacon: Beacon? = null
    /**
     * Bluetooth has no no-arg constructor, so Room builds it from its Bluetooth_macAddress and
     * Bluetooth_name columns.
     */
    @Embedded(prefix = "Bluetooth_")
    var bluetooth: Bluetooth? = null
}
