/*
 * Holds process-wide settings for the driver data screens. Each value is readable everywhere but
 * changed only through the methods below. The defaults are: safety trip data; the safety,
 * eco-driving and distraction map items; no custom header, map screen or trip info; and vehicle
 * filter, alternative trips and trip deletion turned off. LastTripsFragment reads tripData and
 * customHeader each time it builds a page, not once.
 */
package com.melnebex.drivekit.ui

import androidx.fragment.app.Fragment
import com.melnebex.drivekit.common.ui.component.triplist.TripData
import com.melnebex.drivekit.common.ui.component.triplist.viewModel.DKHeader
import com.melnebex.drivekit.common.ui.component.triplist.viewModel.HeaderDay
import com.melnebex.drivekit.ui.lasttrips.LastTripsFragment
import com.melnebex.drivekit.ui.tripdetail.viewmodel.DKMapScreen
import com.melnebex.drivekit.ui.tripdetail.viewmodel.DKTripInfo
import com.melnebex.drivekit.ui.tripdetail.viewmodel.MapItem

/**
 * Set-up of the driver data screens (last trips, trip detail) and the entry to the last trips view.
 */
object DriverDataUI {

    var tripData = TripData.SAFETY
        private set
    var mapItems = listOf(MapItem.SAFETY, MapItem.ECO_DRIVING, MapItem.DISTRACTION)
        private set
    var customHeader: DKHeader? = null
        private set
    var customMapScreen: DKMapScreen? = null
        private set
    var customTripInfo: DKTripInfo? = null
        private set
    var isVehicleFilterEnabled = false
        private set
    var isAlternativeTripsEnabled = false
        private set
    var isDeleteTripEnabled = false
        private set

    /**
     * Sets the trip data and the map items together; neither can be set alone.
     */
    fun initialize(tripData: TripData, mapItems: List<MapItem>) {
        this.tripData = tripData
        this.mapItems = mapItems
    }

    fun customizeHeader(header: DKHeader) {
        customHeader = header
    }

    fun setCustomMapScreen(mapScreen: DKMapScreen) {
        customMapScreen = mapScreen
    }

    fun setCustomTripInfo(tripInfo: DKTripInfo) {
        customTripInfo = tripInfo
    }

    fun enableVehicleFilter(enable: Boolean) {
        isVehicleFilterEnabled = enable
    }

    fun enableAlternativeTrips(enable: Boolean) {
        isAlternativeTripsEnabled = enable
    }

    fun enableDeleteTrip(enable: Boolean) {
        isDeleteTripEnabled = enable
    }

    /** The driver's last trips, one page each, newest first, under a header that sums up as asked. */
    fun getLastTripsView(headerDay: HeaderDay): Fragment = LastTripsFragment.newInstance(headerDay)
}
