/*
 * Maps the four Context constants to integer codes and back, so they can be stored or sent as
 * numbers.
 */
package com.melnebex.drivekit.databaseutils.entity

enum class Context(val value: Int) {

    HEAVY_URBAN(1), URBAN(2), EXTRA_URBAN(3), EXPRESSWAY(4);

    companion object {
        /**
         * Any code that matches no constant, including null or 0, falls back to HEAVY_URBAN, e.g.
         * getEnum(7) returns HEAVY_URBAN.
         */
        fun getEnum(value: Int?): Context {
            for (type: Context in values()) {
                if (type.value == value)
                    return type
            }
            return HEAVY_URBAN
        }

        /**
         * Matches by name and returns that constant's code, e.g. URBAN gives 2.
         */
        fun getValue(context: Context): Int {
            var value = 1
            for (type: Context in values()) {
                if (type.name == context.name)
                    value =  type.value
            }

            return value
        }
    }
}
