package com.melnebex.beaconutils

/**
 * Registered with BeaconScanner: gives the beacons to look for and the scan mode it needs, and is
 * told of each matching beacon seen.
 */
interface BeaconListener {
    fun beaconFound(beacon: BeaconInfo)
    fun beaconList(): List<BeaconData>
    fun scanMode(): BeaconScannerMode
}
