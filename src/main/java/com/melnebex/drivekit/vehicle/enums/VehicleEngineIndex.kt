/*
 * Lists engine kinds with a numeric value and car or truck flags, and converts between them and
 * names or numbers. The name and value lookups throw IllegalArgumentException on a miss, while
 * getValue returns 0 instead.
 */
package com.melnebex.drivekit.vehicle.enums

enum class VehicleEngineIndex(val value: Int, val isCar: Boolean, val isMotorbike: Boolean,  val isTruck : Boolean) {
    GASOLINE(1, true, false, false),
    /**
     * DIESEL is the only truck-flagged engine, so getEnginesIndex(TRUCK) yields just DIESEL, while
     * CAR yields all five.
     */
    DIESEL(2, true, false, true),
    ELECTRIC(3, true, false, false),
    GASOLINE_HYBRID(4, true, false, false),
    DIESEL_HYBRID(5, true, false, false);

    companion object {
        fun getEnginesIndex(vehicleType: VehicleType) : List<VehicleEngineIndex> {
            return when(vehicleType) {
                VehicleType.CAR -> values().filter { it.isCar }
                VehicleType.TRUCK ->values().filter { it.isTruck }
            }
        }

        fun getEnumByName(name: String) : VehicleEngineIndex {
            for (index in values()){
                if (name == index.name) {
                    return index
                }
            }
            throw IllegalArgumentException("Enum $name not found in ${VehicleEngineIndex::class.java.simpleName} list")
        }
        /**
         * Values run 1 to 5, one per entry, so 3 gives ELECTRIC and 0 or 6 throws.
         */
        fun getEnumByValue(value: Int) : VehicleEngineIndex {
            for (index in values()){
                if (value == index.value) {
                    return index
                }
            }
            throw IllegalArgumentException("Value $value not found in ${VehicleEngineIndex::class.java.simpleName} list")
        }

        /**
         * Echoes the input if it is a known value and returns 0 otherwise, so 4 gives 4 and 9
         * gives 0.
         */
        fun getValue(value: Int) : Int {
            for (brand in values()) {
                if (value == brand.value) {
                    return brand.value
                }
            }
            return 0
        }
    }
}
