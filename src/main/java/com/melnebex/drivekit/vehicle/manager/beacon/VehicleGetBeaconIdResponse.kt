/*
 * Holds the fields of the beacon lookup reply and is Serializable. Every field has a default, so
 * it can be built with no arguments.
 */
package com.melnebex.drivekit.vehicle.manager.beacon

import java.io.Serializable

internal data class VehicleGetBeaconIdResponse(val major: Int = -1,
                                                val minor: Int = -1,
                                                val proximityUuid: String = "",
                                                val uniqueId: String = ""): Serializable{
}
