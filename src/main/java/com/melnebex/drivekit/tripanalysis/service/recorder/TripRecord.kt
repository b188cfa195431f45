package com.melnebex.drivekit.tripanalysis.service.recorder

import com.melnebex.drivekit.tripanalysis.entity.Beacon

/**
 * Beacon validation of the current trip: the scans done, whether a configured beacon was seen
 * while running, and the beacon seen while stopping.
 */
class TripRecord {
    var beaconDone: Boolean = false
    var beaconScanNumber: Int = 0
    var beacon: Beacon? = null
    var stoppingBeacon: Beacon? = null
    var scanning: Boolean = false

    val beaconDetected: Boolean
        get() = beacon != null

    fun addBeacon(beacon: Beacon) {
        this.beacon = beacon
    }
}
