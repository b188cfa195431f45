/*
 * Detection modes with integer codes; the companion converts codes and names to constants and
 * back.
 */
package com.melnebex.drivekit.databaseutils.entity

enum class DetectionMode(val value: Int) {
    DISABLED(0),
    GPS(1),
    BEACON(2),
    BLUETOOTH(3) ;

    companion object {
        /**
         * Null or unmatched codes return DISABLED, so getEnum(9) yields DISABLED rather than
         * failing.
         */
        fun getEnum(value: Int?): DetectionMode {
            for (type: DetectionMode in DetectionMode.values()) {
                if (type.value == value)
                    return type
            }
            return DISABLED
        }

        /**
         * Finds the constant by name and returns its code, e.g. BEACON gives 2.
         */
        fun getValue(detectionMode: DetectionMode): Int {
            var value = -1
            for (type: DetectionMode in values()) {
                if (type.name == detectionMode.name)
                    value =  type.value
            }

            return value
        }

        /**
         * Exact, case-sensitive name match with no fallback, unlike getEnum: "gps" or any unknown
         * name throws IllegalArgumentException.
         */
        fun getEnumByName(name: String): DetectionMode {
            for (type: DetectionMode in DetectionMode.values()) {
                if (type.name == name)
                    return type
            }
            throw IllegalArgumentException("Enum $name not found in DetectionMode list")
        }
    }
}
