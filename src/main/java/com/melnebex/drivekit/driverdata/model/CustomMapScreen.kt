package com.melnebex.drivekit.driverdata.model

import com.melnebex.drivekit.ui.tripdetail.viewmodel.DKMapScreen
import com.melnebex.drivekit.ui.tripdetail.viewmodel.MapItem

/**
 * The ALTIMA trip detail: the trip's synthesis only, without the score items.
 */
class CustomMapScreen : DKMapScreen {
    override fun getMapItems(trip: DKTrip): List<MapItem> = listOf(MapItem.SYNTHESIS)
}
