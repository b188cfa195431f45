/*
 * Holds one shareable position snapshot with location, GPS date, battery, optional beacon, user
 * name, API key and trip state.
 */
package com.melnebex.drivekit.tripanalysis.entity

import java.io.Serializable
import java.util.Date

/**
 * Only beacon may be null; firstPoint and lastPoint are separate flags, so nothing stops both
 * being set.
 */
data class SharePosition(
        val distance: Int,
        val longitude: Double,
        val latitude: Double,
        val gpsDate: Date,
        val batteryPercent: Int,
        val beacon: Beacon?,
        val username: String,
        val apiKey: String,
        val firstPoint: Boolean,
        val lastPoint: Boolean,
        val startMode: Int,
        val duration: Int,
        val tripStatus: TripStatus,
        val localTripId: String
): Serializable
