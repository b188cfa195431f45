/*
 * Holds the preference key storing when manual trips were last synced.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

internal object ManualTripConstants {
    const val MANUAL_TRIP_LAST_UPDATE_DATE_KEY = "drivekit-manual-trips-last-update-date"

}
