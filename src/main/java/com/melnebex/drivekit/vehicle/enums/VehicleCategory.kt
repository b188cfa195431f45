/*
 * Lists vehicle body categories with a numeric typeIndex and car or truck flags, filters them by
 * VehicleType and maps an index back to a category. Car indexes lie in 1..9 and truck indexes in
 * 200..205, which fall inside the ranges VehicleType.getVehicleType maps to CAR and TRUCK.
 */
package com.melnebex.drivekit.vehicle.enums

enum class VehicleCategory(val typeIndex: Int, val isCar: Boolean, val isMotorbike: Boolean, val isTruck : Boolean) {
    MICRO(1, true, false, false),
    /**
     * Shares typeIndex 1 with MICRO, so getEnumByTypeIndex(1) returns MICRO, the first declared,
     * and never COMPACT.
     */
    COMPACT(1, true, false, false),
    SEDAN(2, true, false, false),
    SUV(6, true, false, false),
    MINIVAN(5, true, false, false),
    COMMERCIAL(9, true, false, false),
    LUXURY(3, true, false, false),
    SPORT(7, true, false, false),
    TWO_AXLES_STRAIGHT_TRUCK(200, false, false, true),
    THREE_AXLES_STRAIGHT_TRUCK(201, false, false, true),
    FOUR_AXLES_STRAIGHT_TRUCK(202, false, false, true),
    TWO_AXLES_TRACTOR(203, false, false, true),
    THREE_AXLES_TRACTOR(204, false, false, true),
    FOUR_AXLES_TRACTOR(205, false, false, true);

    companion object {
        //This method can be use to return vehicle category filtered by type of vehicle
        fun getCategories(vehicleType: VehicleType) : List<VehicleCategory> {
            return when(vehicleType) {
                VehicleType.CAR -> values().filter { it.isCar }
                VehicleType.TRUCK -> values().filter { it.isTruck }
            }
        }

        /**
         * Returns the first match in declaration order, or null for an index no category has, such
         * as 4 or 8.
         */
        fun getEnumByTypeIndex(typeIndex: Int) : VehicleCategory? {
            for (category in values()) {
                if (typeIndex == category.typeIndex) {
                    return category
                }
            }
            return null
        }
    }
}
