/*
 * Maps the SDK's sensor kinds to Android sensor type constants in both directions and checks
 * whether the device offers a default sensor of a kind. isAvailable reads the SensorManager from
 * the DriveKit application context, so that context must be set before it is called.
 */
package com.melnebex.drivekit.core.sensor

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import com.melnebex.drivekit.core.DriveKit

internal enum class SensorType {
    ACCELEROMETER,
    LINEAR_ACCELERATION,
    GYROSCOPE,
    PRESSURE,
    MAGNETOMETER,
    QUATERNION;

    fun getSystemSensor() =
        when (this) {
            ACCELEROMETER -> Sensor.TYPE_ACCELEROMETER
            LINEAR_ACCELERATION -> Sensor.TYPE_LINEAR_ACCELERATION
            GYROSCOPE -> Sensor.TYPE_GYROSCOPE
            PRESSURE -> Sensor.TYPE_PRESSURE
            MAGNETOMETER -> Sensor.TYPE_MAGNETIC_FIELD
            QUATERNION -> Sensor.TYPE_ROTATION_VECTOR
        }

    fun isAvailable(): Boolean {
        val sensorManager =
            DriveKit.applicationContext!!.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // Throws NullPointerException through !! if DriveKit.applicationContext is still null.
        return sensorManager.getDefaultSensor(getSystemSensor()) != null
    }

    companion object {
        /**
         * Inverse of getSystemSensor; any other sensor type, such as a step counter, returns null.
         */
        fun getEnum(systemSensor: Int): SensorType? = when (systemSensor) {
            Sensor.TYPE_ACCELEROMETER -> ACCELEROMETER
            Sensor.TYPE_LINEAR_ACCELERATION -> LINEAR_ACCELERATION
            Sensor.TYPE_GYROSCOPE -> GYROSCOPE
            Sensor.TYPE_PRESSURE -> PRESSURE
            Sensor.TYPE_MAGNETIC_FIELD -> MAGNETOMETER
            Sensor.TYPE_ROTATION_VECTOR -> QUATERNION
            else -> null
        }
    }
}
