/*
 * Maps weather kinds to integer codes and back, with SUN as the fallback.
 */
package com.melnebex.drivekit.databaseutils.entity

enum class Weather(val value: Int) {
    SUN(1), CLOUD(2), RAIN(3), FOG(4), SNOW(5), HAIL(6);

    companion object {

        /**
         * Every constant matches its own name, so this always returns weather.value and the
         * initial 1 is never kept.
         */
        fun getValue(weather: Weather): Int {
            var value = 1
            values().forEach {
                if (weather.name == it.name) {
                    value = it.value
                }
            }
            return value
        }

        /**
         * For example, getEnum(4) gives FOG, while getEnum(7) and getEnum(null) give SUN.
         */
        fun getEnum(value: Int?): Weather {
            values().forEach { weather ->
                if (value != null && weather.value == value) {
                    return weather
                }
            }
            return SUN
        }
    }
}
