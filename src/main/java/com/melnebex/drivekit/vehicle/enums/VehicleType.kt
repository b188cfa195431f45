/*
 * Splits vehicles into car and truck, and derives the type from a numeric category index.
 */
package com.melnebex.drivekit.vehicle.enums

enum class VehicleType {
    CAR,
    TRUCK;

    companion object {

        fun getVehicleType(typeIndex: Int) : VehicleType? {
            // The ranges are inclusive, so 204 gives TRUCK, while 0, 150 or 300 give null.
            return if (typeIndex in 1..99) {
                CAR
            } else if (typeIndex in 200..299) {
                TRUCK
            } else {
                null
            }
        }
    }
}
