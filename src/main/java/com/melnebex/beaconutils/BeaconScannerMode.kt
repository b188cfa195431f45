package com.melnebex.beaconutils

/**
 * OFF asks for no scan; LOW_LATENCY wins over LOW_ENERGY when listeners differ.
 */
enum class BeaconScannerMode {
    OFF,
    LOW_ENERGY,
    LOW_LATENCY
}
