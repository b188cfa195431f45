package com.melnebex.drivekit.tripanalysis.service.sensor

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.sensor.SensorType
import com.melnebex.drivekit.tripanalysis.entity.SensorEventData

/**
 * The sensor hub: listens to the union of its listeners' sensor types at the fastest rate asked,
 * keeps the latest value of each type and hands them to every listener that uses the type of the
 * event, at most at that listener's rate.
 */
internal object SensorManager : SensorEventListener {

    /**
     * Each listener is mapped to the time in ms it last got data. The 0 set on registration lets
     * its first matching event be delivered at once.
     */
    private val listeners = mutableMapOf<SensorListener, Long>()
    private val latest = mutableMapOf<SensorType, SensorEventData>()
    /**
     * Pressure is kept apart from the vector values: it has a single value, cut to an Int.
     */
    private var pressure: Int? = null

    /**
     * Looked up on each use, so DriveKit.applicationContext must be set before any listener
     * registers or unregisters.
     */
    private val systemManager
        get() = DriveKit.applicationContext!!.getSystemService(Context.SENSOR_SERVICE) as android.hardware.SensorManager

    @Synchronized
    fun registerListener(listener: SensorListener) {
        listeners[listener] = 0L
        registerSensors()
    }

    @Synchronized
    fun unregisterListener(listener: SensorListener) {
        listeners.remove(listener)
        registerSensors()
    }

    /**
     * Runs under the lock of its callers. It drops every registration and rebuilds them from the
     * current listeners, so the sensors and rate follow the listener set. With no listener left,
     * the cached values are cleared, and the next client gets nulls until each sensor reports
     * again.
     */
    private fun registerSensors() {
        systemManager.unregisterListener(this)
        if (listeners.isEmpty()) {
            latest.clear()
            pressure = null
            return
        }
        // The highest rate in Hz wins and becomes a period in microseconds: 50 Hz gives 20000 µs.
        // samplingPeriod must be above 0, as it divides here and in onSensorChanged.
        val rate = listeners.keys.maxOf { it.samplingPeriod() }
        // Types are deduplicated so each system sensor is registered once. A type the device lacks
        // is skipped.
        listeners.keys.flatMap { it.sensorTypes() }.toSet().forEach { type ->
            systemManager.getDefaultSensor(type.getSystemSensor())?.let {
                systemManager.registerListener(this, it, 1_000_000 / rate)
            }
        }
    }

    @Synchronized
    override fun onSensorChanged(event: SensorEvent) {
        val type = SensorType.getEnum(event.sensor.type) ?: return
        val values = event.values
        if (type == SensorType.PRESSURE) {
            pressure = values[0].toInt()
        } else {
            // Vector sensors keep three values, plus a fourth (such as the quaternion's w) when
            // present, else 0.
            latest[type] = SensorEventData(values[0], values[1], values[2], if (values.size > 3) values[3] else 0f)
        }
        val now = System.currentTimeMillis()
        // Only listeners using this event's type are called, each at most once per 1000 / rate ms.
        // At 10 Hz, a listener called at t=1000 skips events until t=1100. The call carries the
        // latest value of every type, not just this event's.
        listeners.keys.filter { type in it.sensorTypes() }.forEach { listener ->
            if (now - listeners[listener]!! >= 1000L / listener.samplingPeriod()) {
                listeners[listener] = now
                listener.onSensorData(latest[SensorType.ACCELEROMETER], latest[SensorType.LINEAR_ACCELERATION],
                    latest[SensorType.GYROSCOPE], latest[SensorType.QUATERNION], pressure, now)
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
