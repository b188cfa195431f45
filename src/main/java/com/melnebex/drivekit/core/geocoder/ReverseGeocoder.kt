package com.melnebex.drivekit.core.geocoder

import android.content.Context
import android.location.Geocoder
import android.os.Handler
import android.os.Looper
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.databaseutils.entity.Trip
import java.util.Locale

/**
 * Turns locations into cities and addresses with the platform's Geocoder.
 */
object ReverseGeocoder {

    /**
     * True while the trip's departure or arrival city or address is still unknown.
     */
    fun hasReverseGeocodeNeeded(trip: Trip): Boolean =
        listOf(trip.departureCity, trip.departureAddress, trip.arrivalCity, trip.arrivalAddress).any { it.isBlank() }

    /**
     * Looks the locations up off the main thread and answers on it. A location the Geocoder can't
     * resolve gives null.
     */
    @Suppress("DEPRECATION")
    fun getAddresses(context: Context, locations: List<DKLocation>, listener: DKReverseGeocoderListener) {
        val geocoder = Geocoder(context, Locale.getDefault())
        Thread {
            val addresses = locations.map { location ->
                try {
                    geocoder.getFromLocation(location.latitude, location.longitude, 1)?.firstOrNull()
                        ?.let { DKAddress(it.locality, it.getAddressLine(0)) }
                } catch (e: Exception) {
                    DriveKitLog.e("DriveKit Core", "Reverse geocoding failed: ${e.message}")
                    null
                }
            }
            Handler(Looper.getMainLooper()).post { listener.onResponse(addresses) }
        }.start()
    }
}
