package com.melnebex.drivekit.ui.tripdetail.viewmodel

import com.melnebex.drivekit.driverdata.model.DKTrip

/**
 * An app's own choice of what the trip detail shows under its map, in place of the configured items.
 */
interface DKMapScreen {
    fun getMapItems(trip: DKTrip): List<MapItem>
}
