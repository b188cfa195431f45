package com.melnebex.drivekit.tripanalysis.service.sensor

import com.melnebex.drivekit.core.sensor.SensorType
import com.melnebex.drivekit.tripanalysis.entity.SensorEventData

/**
 * A client of the sensor hub: the sensor types it needs and its rate in Hz. Each call gives the
 * latest value of accelerometer, linear acceleration, gyroscope, quaternion (x, y, z, w) and
 * pressure, null until that sensor has reported, and the time in ms.
 */
internal interface SensorListener {
    fun sensorTypes(): Set<SensorType>
    fun samplingPeriod(): Int
    fun onSensorData(
        accelerometer: SensorEventData?, linearAcceleration: SensorEventData?, gyroscope: SensorEventData?,
        quaternion: SensorEventData?, pressure: Int?, timestamp: Long
    )
}
