/*
 * Writes reverse-geocoded departure and arrival places onto the saved copy of a trip, then sends
 * them on as the trip's cities. The address list is read by position, with departure first and
 * arrival second.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.core.geocoder.DKAddress
import com.melnebex.drivekit.core.geocoder.DKReverseGeocoderListener
import com.melnebex.drivekit.databaseutils.entity.Trip
import com.melnebex.drivekit.dbtripaccess.DbTripAccess

internal class ReverseGeocodeCitiesCallback(val trip: Trip) : DKReverseGeocoderListener {

    override fun onResponse(addresses: MutableList<DKAddress>) {
        // The list must hold at least two entries, or this indexing throws; the entries themselves
        // may be null, as the safe calls below allow.
        val departureDKAddress = addresses[0]
        val arrivalDKAddress = addresses[1]
        // The trip is re-read by itinId and that copy is updated; if no row matches, nothing is
        // saved or sent.
        val dbTrip = DbTripAccess.findTrip(trip.itinId).executeOne()
        if (dbTrip != null) {
            dbTrip.departureCity = departureDKAddress?.city ?: "N/A"
            dbTrip.departureAddress = departureDKAddress?.address ?: "N/A"
            dbTrip.arrivalCity = arrivalDKAddress?.city ?: "N/A"
            dbTrip.arrivalAddress = arrivalDKAddress?.address ?: "N/A"
            DbTripAccess.saveTrip(dbTrip)

            // A null geocoder entry is replaced by an address built from the stored values, which
            // at this point are "N/A" for both city and address.
            val depAddress = departureDKAddress ?: DKAddress(dbTrip.departureCity, dbTrip.departureAddress)
            val arrAddress = arrivalDKAddress ?: DKAddress(dbTrip.arrivalCity, dbTrip.arrivalAddress)
            // The cities result is discarded by a no-op listener.
            DriveKitDriverData.sendCities(trip.itinId, depAddress, arrAddress, TripCitiesNoOpListener())
        }
    }
}
