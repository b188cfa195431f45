/*
 * Defines a deprecated, serializable vehicle model whose constructor defaults describe a standard
 * car, plus a top-level function that moves its values onto the databaseutils Vehicle model.
 */
package com.melnebex.drivekit.tripanalysis.entity

import java.io.Serializable

@Deprecated(
    "Please use the new Vehicle model",
    ReplaceWith("Vehicle", "com.melnebex.drivekit.databaseutils.entity.Vehicle")
)
data class Vehicle(
    val carTypeIndex: Int = 1,
    val carEngineIndex: Int = 1,
    val carPower: Double = 150.0,
    val carMass: Double = 1400.0,
    val carGearboxIndex: Int = 2,
    val carConsumption: Double = 4.5,
    val carAutoGearboxNumber: Int = 0,
    val engineDisplacement: Double = 1200.0,
    val carPassengers: Int = 1,
    val dqIndex: String? = null
) : Serializable

/**
 * Builds a fresh databaseutils Vehicle with its no-argument constructor, then overwrites the
 * matching properties inside apply. The result's other properties keep that constructor's
 * defaults. The old object is only read.
 */
fun convertToNewVehicle(oldVehicle: Vehicle): com.melnebex.drivekit.databaseutils.entity.Vehicle {
    return com.melnebex.drivekit.databaseutils.entity.Vehicle().apply {
        typeIndex = oldVehicle.carTypeIndex
        engineIndex = oldVehicle.carEngineIndex
        power = oldVehicle.carPower
        mass = oldVehicle.carMass
        gearboxIndex = oldVehicle.carGearboxIndex
        consumption = oldVehicle.carConsumption
        autoGearboxNumber = oldVehicle.carAutoGearboxNumber
        engineDisplacement = oldVehicle.engineDisplacement
        dqIndex = oldVehicle.dqIndex
    }
}
