package com.melnebex.drivekit.databaseutils.entity

import java.io.Serializable

/**
 * Constant names are the strings the server sends (the road contexts of Context).
 */
enum class RoadContext : Serializable {
    HEAVY_URBAN,
    URBAN,
    EXTRA_URBAN,
    EXPRESSWAY
}
