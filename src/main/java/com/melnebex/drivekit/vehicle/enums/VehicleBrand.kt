/*
 * Catalogues vehicle makes, each with a display string and flags for the vehicle type it belongs
 * to, and the companion filters them by VehicleType and resolves strings back to entries. A make
 * sold as both car and truck appears twice: once as a car entry and once as a separate _TRUCK
 * entry whose display string is upper case, so a lookup has to reach the intended one.
 * getEnumByName matches constant names and throws on a miss, while getValue matches display
 * strings and returns an empty string on a miss.
 */
package com.melnebex.drivekit.vehicle.enums

/**
 * Every entry sets exactly one of isCar and isTruck, so getBrands(CAR) and getBrands(TRUCK) never
 * share an entry. value is the display string, and it is not unique once case is ignored, as with
 * "Man" and "MAN".
 */
enum class VehicleBrand(val value: String, val isCar: Boolean, val isMotorbike: Boolean, val isTruck: Boolean) {
    ABARTH("Abarth", true, false, false),
    ALFA_ROMEO("Alfa Romeo", true, false, false),
    ALPINA("Alpina", true, false, false),
    ALPINE("Alpine", true, false, false),
    ASTON_MARTIN("Aston Martin", true, false, false),
    AUDI("Audi", true, false, false),
    BENTLEY("Bentley", true, false, false),
    BMW("Bmw", true, false, false),
    BOLLORE("Bollore", true, false, false),
    BUGATTI("Bugatti", true, false, false),
    CADILLAC("Cadillac", true, false, false),
    CATERHAM("Caterham", true, false, false),
    CHEVROLET("Chevrolet", true, false, false),
    CHRYSLER("Chrysler", true, false, false),
    CITROEN("Citroen", true, false, false),
    CUPRA("Cupra", true, false, false),
    DACIA("Dacia", true, false, false),
    DAEWOO("Daewoo", true, false, false),
    /**
     * Truck makes carry the _TRUCK suffix and upper-case display strings. There are seven, so
     * getBrands(TRUCK) returns DAF_TRUCK, IVECO_TRUCK, MAN_TRUCK, MERCEDES_TRUCK, RENAULT_TRUCK,
     * SCANIA_TRUCK and VOLVO_TRUCK, in that order.
     */
    DAF_TRUCK("DAF", false, false, true),
    DAIHATSU("Daihatsu", true, false, false),
    DE_TOMASO("De Tomaso", true, false, false),
    DODGE("Dodge", true, false, false),
    DONKERVOORT("Donkervoort", true, false, false),
    DS("Ds", true, false, false),
    FAM_AUTOMOBILES("Fam Automobiles", true, false, false),
    FERRARI("Ferrari", true, false, false),
    FIAT("Fiat", true, false, false),
    FORD("Ford", true, false, false),
    GINETTA("Ginetta", true, false, false),
    HOMMELL("Hommell", true, false, false),
    HONDA("Honda", true, false, false),
    HUMMER("Hummer", true, false, false),
    HYUNDAI("Hyundai", true, false, false),
    INFINITI("Infiniti", true, false, false),
    ISUZU("Isuzu", true, false, false),
    IVECO("Iveco", true, false, false),
    IVECO_TRUCK("IVECO", false, false,  true),
    JAGUAR("Jaguar", true, false, false),
    JEEP("Jeep", true, false, false),
    KIA("Kia", true, false, false),
    KTM("Ktm", true, false, false),
    LADA("Lada", true, false, false),
    LAMBORGHINI("Lamborghini", true, false, false),
    LANCIA("Lancia", true, false, false),
    LAND_ROVER("Land Rover", true, false, false),
    LDV("Ldv", true, false, false),
    LEXUS("Lexus", true, false, false),
    LOTUS("Lotus", true, false, false),
    MAHINDRA("Mahindra", true, false, false),
    MAN("Man", true, false, false),
    /**
     * Its display string differs from MAN's only by case, and getValue compares with ==, so "MAN"
     * and "Man" each match only their own entry.
     */
    MAN_TRUCK("MAN", false, false,  true),
    MASERATI("Maserati", true, false, false),
    MATRA("Matra", true, false, false),
    MAYBACH("Maybach", true, false, false),
    MAZDA("Mazda", true, false, false),
    MCLAREN("Mclaren", true, false, false),
    MEGA("Mega", true, false, false),
    MERCEDES("Mercedes", true, false, false),
    MERCEDES_AMG("Mercedes-amg", true, false, false),
    MERCEDES_TRUCK("MERCEDES-BENZ", false, false, true),
    MG("Mg", true, false, false),
    MIA_ELECTRIC("Mia Electric", true, false, false),
    MINI("Mini", true, false, false),
    MITSUBISHI("Mitsubishi", true, false, false),
    MORGAN("Morgan", true, false, false),
    NISSAN("Nissan", true, false, false),
    OPEL("Opel", true, false, false),
    PEUGEOT("Peugeot", true, false, false),
    PGO("Pgo", true, false, false),
    POLESTAR("Polestar", true, false, false),
    PORSCHE("Porsche", true, false, false),
    RENAULT("Renault", true, false, false),
    RENAULT_TRUCK("RENAULT TRUCKS", false, false, true),
    ROLLS_ROYCE("Rolls Royce", true, false, false),
    ROVER("Rover", true, false, false),
    SAAB("Saab", true, false, false),
    SANTANA("Santana", true, false, false),
    SCANIA_TRUCK("SCANIA", false, false, true),
    SEAT("Seat", true, false, false),
    SECMA("Secma", true, false, false),
    SKODA("Skoda", true, false, false),
    SMART("Smart", true, false, false),
    SSANGYONG("Ssangyong", true, false, false),
    SUBARU("Subaru", true, false, false),
    SUZUKI("Suzuki", true, false, false),
    TESLA("Tesla", true, false, false),
    TOYOTA("Toyota", true, false, false),
    TVR("Tvr", true, false, false),
    VENTURI("Venturi", true, false, false),
    VOLKSWAGEN("Volkswagen", true, false, false),
    VOLVO("Volvo", true, false, false),
    VOLVO_TRUCK("VOLVO", false, false, true),
    WESTFIELD("Westfield", true, false, false),
    WIESMANN("Wiesmann", true, false, false);

    companion object {
        fun getBrands(vehicleType: VehicleType) : List<VehicleBrand> {
            // The when is exhaustive over VehicleType, so adding a type stops compilation until a
            // branch is added here, and filter keeps declaration order.
            return when(vehicleType) {
                VehicleType.CAR -> values().filter { it.isCar }
                VehicleType.TRUCK -> values().filter { it.isTruck }
            }
        }

        /**
         * Matches the constant name, not the display string, so "IVECO" returns the car entry
         * IVECO even though IVECO_TRUCK's display string is "IVECO"; the same holds for "MAN" and
         * "VOLVO". A miss throws IllegalArgumentException.
         */
        fun getEnumByName(value: String) : VehicleBrand {
            for (brand in values()) {
                if (value == brand.name) {
                    return brand
                }
            }
            throw IllegalArgumentException("Value $value not found in ${VehicleBrand::class.java.simpleName} list")
        }

        /**
         * Acts as an exact membership check on display strings and returns the input unchanged
         * when some entry's value equals it, so "Land Rover" gives "Land Rover" while "land rover"
         * or "LAND_ROVER" falls through.
         */
        fun getValue(value: String) : String {
            for (brand in values()) {
                if (value == brand.value) {
                    return brand.value
                }
            }
            // An empty string marks a miss instead of an exception, so callers must test for it
            // before using the result.
            return ""
        }
    }
}
