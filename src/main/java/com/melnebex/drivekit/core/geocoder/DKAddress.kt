package com.melnebex.drivekit.core.geocoder

/**
 * A place found by reverse geocoding: its city and its address line, either unknown (null).
 */
data class DKAddress(val city: String?, val address: String?)
