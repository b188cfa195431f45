package com.melnebex.drivekit.tripanalysis.bluetooth

import java.io.Serializable

class BluetoothData(val macAddress: String, val name: String?) : Serializable {
    /**
     * Devices match on MAC address alone, so a renamed device still equals its earlier record.
     */
    override fun equals(other: Any?): Boolean {
        if (other is BluetoothData) {
            return macAddress == other.macAddress
        }
        return false
    }

    // Equality is by MAC address only, so the hash must not depend on the name
    override fun hashCode(): Int {
        return macAddress.hashCode()
    }
}
