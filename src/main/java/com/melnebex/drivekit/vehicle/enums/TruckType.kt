/*
 * Lists the three truck layouts and looks one up by its exact constant name.
 */
package com.melnebex.drivekit.vehicle.enums

enum class TruckType {
    STRAIGHT_TRUCK,
    SEMI_TRAILER_TRUCK,
    ROAD_TRAIN;

    companion object {
        /**
         * Matching is case-sensitive, and an unknown name gives null rather than an exception.
         */
        fun getEnumByName(value: String) : TruckType? {
            for (type in values()){
                if (value == type.name) {
                    return type
                }
            }
            return null
        }
    }
}
