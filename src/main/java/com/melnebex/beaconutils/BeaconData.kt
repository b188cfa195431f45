/*
 * Beacon identity key: UUIDs compare ignoring letter case, while major and minor, which default to
 * -1, must match exactly.
 */
package com.melnebex.beaconutils

import java.io.Serializable

data class BeaconData(val proximityUuid: String, val major: Int = -1, val minor: Int = -1) :
    Serializable {
    override fun equals(other: Any?): Boolean {
        return other is BeaconData && proximityUuid.equals(other.proximityUuid, ignoreCase = true)
                && major == other.major && minor == other.minor
    }

    override fun hashCode(): Int {
        // Upper- then lower-casing each character makes case variants hash alike, matching equals.
        var result = proximityUuid.map { it.uppercaseChar().lowercaseChar() }.hashCode()
        result = 31 * result + major
        result = 31 * result + minor
        return result
    }
}
