package com.melnebex.drivekit.core.sensor

/**
 * Data class holding the availability of each sensor.
 * @param accelerometer [Boolean], whether the accelerometer is available; detected on the device by default.
 * @param gyroscope [Boolean], whether the gyroscope is available; detected on the device by default.
 * @param magnetometer [Boolean], whether the magnetometer is available; detected on the device by default.
 * @param pressure [Boolean], whether the pressure sensor is available; detected on the device by default.
 */
data class SensorsAvailability(
    val accelerometer: Boolean = SensorType.ACCELEROMETER.isAvailable(),
    val gyroscope: Boolean = SensorType.GYROSCOPE.isAvailable(),
    val magnetometer: Boolean = SensorType.MAGNETOMETER.isAvailable(),
    val pressure: Boolean = SensorType.PRESSURE.isAvailable(),
)
