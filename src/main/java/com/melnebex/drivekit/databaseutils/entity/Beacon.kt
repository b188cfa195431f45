package com.melnebex.drivekit.databaseutils.entity

import java.io.Serializable

/**
 * A vehicle's beacon; code holds the beacon's unique id.
 */
data class Beacon(
        var proximityUuid: String = "",
        var major: Int = -1,
        var minor: Int = -1,
        var code: String? = null
) : Serializable
