/*
 * Latitude and longitude pair, the input that ReverseGeocoder.getAddresses reads.
 */
package com.melnebex.drivekit.core.geocoder

data class DKLocation(val latitude: Double, val longitude: Double)
