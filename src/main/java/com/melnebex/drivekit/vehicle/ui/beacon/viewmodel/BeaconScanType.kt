package com.melnebex.drivekit.vehicle.ui.beacon.viewmodel

/** PAIRING looks up a beacon for a vehicle and pairs it; DIAGNOSTIC shows whether the beacon is seen. */
enum class BeaconScanType {
    PAIRING,
    DIAGNOSTIC
}
