package com.melnebex.beaconutils

import java.nio.ByteBuffer
import java.util.UUID

/**
 * Big-endian conversions of the iBeacon advertisement fields.
 */
internal object ConversionUtils {

    fun bytesToUuid(bytes: ByteArray): UUID {
        val buffer = ByteBuffer.wrap(bytes)
        return UUID(buffer.long, buffer.long)
    }

    /**
     * Two bytes as an unsigned value, e.g. 0x01 0x02 gives 258.
     */
    fun byteArrayToInteger(bytes: ByteArray): Int =
        ((bytes[0].toInt() and 0xff) shl 8) or (bytes[1].toInt() and 0xff)

    fun uuidToByteArray(uuid: UUID): ByteArray =
        ByteBuffer.allocate(16).putLong(uuid.mostSignificantBits).putLong(uuid.leastSignificantBits).array()
}
