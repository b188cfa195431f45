/*
 * Shared container for crash-detection input, with fixed-capacity rolling buffers for high-rate
 * IMU samples and low-rate GPS-side context, plus nullable snapshot holders.
 */
package com.melnebex.drivekit.tripanalysis.service.crashdetection

import com.melnebex.drivekit.tripanalysis.entity.CrashDetectionCallState
import com.melnebex.drivekit.tripanalysis.entity.SensorEventData
import com.melnebex.drivekit.tripanalysis.entity.TripPoint
import com.melnebex.drivekit.tripanalysis.utils.CircularBuffer

class CrashDetectionBuffers() {

    var gpsBuffers: GpsBuffers? = null
    var imuBuffers: ImuBuffers? = null
    var rotationsBuffer: RotationsBuffer? = null

    /** IMU buffers **/
    val timestamps = CircularBuffer<Long>(1500)
    /**
     * The IMU buffers are created with capacity 1500 and the lower-rate ones with 40; parallel
     * buffers of equal capacity keep index alignment only if all are written together.
     */
    val stateTimestamps = CircularBuffer<Long>(40)
    val accelerationItems = CircularBuffer<SensorEventData>(1500)
    /**
     * Each entry holds a whole list of rotation samples, not a single reading.
     */
    val rotationItems = CircularBuffer<List<SensorEventData>>(40)
    val quaternionItems = CircularBuffer<SensorEventData>(1500)
    val pressureItems = CircularBuffer<Short>(1500)

    /** GPS buffers **/
    val tripPoints = CircularBuffer<TripPoint>(40)
    val screenLocked = CircularBuffer<Double>(40)
    val callStates = CircularBuffer<CrashDetectionCallState>(40)
    val activities = CircularBuffer<Double>(40)
    /**
     * A plain growable list with no capacity limit, unlike the buffers above.
     */
    var sensorEventList: MutableList<SensorEventData> = mutableListOf()

}
