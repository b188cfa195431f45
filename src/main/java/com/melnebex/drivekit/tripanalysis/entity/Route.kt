package com.melnebex.drivekit.tripanalysis.entity

import java.io.Serializable

/**
 * The posted route, one entry per fix in every list: time in seconds since the start, speed in
 * km/h, screen locked 0/1, activity the recognised speed threshold, roll/pitch/yaw in tenths of a
 * degree and the gyroscope deviation times 10.
 */
data class Route(
    val time: List<Double>,
    val latitude: List<Double>,
    val longitude: List<Double>,
    val speed: List<Double>,
    val accuracy: List<Double>,
    val elevation: List<Double>,
    val heading: List<Double>,
    val screenLocked: List<Short>,
    val activity: List<Double>,
    val roll: List<Short>,
    val pitch: List<Short>,
    val yaw: List<Short>,
    val gyroscope: List<Short>
) : Serializable
