package com.melnebex.drivekit.driverdata.trip

/**
 * Same arrays as the Route entity they are copied into.
 */
internal data class RouteResponse(
    val latitude: DoubleArray,
    val longitude: DoubleArray,
    val screenLockedIndex: IntArray?,
    val screenLockedTime: IntArray?,
    val screenStatus: IntArray?,
    val callIndex: IntArray?,
    val callTime: IntArray?,
    val speedingIndex: IntArray?,
    val speedingTime: IntArray?
)
