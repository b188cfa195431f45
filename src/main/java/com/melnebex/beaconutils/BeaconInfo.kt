package com.melnebex.beaconutils

import java.io.Serializable

/**
 * Save Beacon information.
 *
 * @param [proximityUuid] The beacon UUID
 * @param [major] The beacon major
 * @param [minor] The beacon minor
 * @param [accuracy] The beacon accuracy
 * @param [txPower] The beacon txPower
 * @param [rssi] The beacon rssi
 */
class BeaconInfo(
    val proximityUuid: String,
    val major: Int,
    val minor: Int,
    val accuracy: Double,
    val txPower: Int,
    val rssi: Int
) : Serializable
