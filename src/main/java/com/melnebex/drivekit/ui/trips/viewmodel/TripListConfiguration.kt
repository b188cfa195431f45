package com.melnebex.drivekit.ui.trips.viewmodel

import com.melnebex.drivekit.databaseutils.entity.TransportationMode
import com.melnebex.drivekit.ui.extension.isAlternative

/**
 * Which trips a list holds: the motorized ones (scored driving) or the alternative ones (other
 * means of transport).
 */
sealed class TripListConfiguration {

    class MOTORIZED : TripListConfiguration()
    class ALTERNATIVE : TripListConfiguration()

    fun getTransportationModes(): List<TransportationMode> =
        TransportationMode.values().filter { it.isAlternative() == (this is ALTERNATIVE) }
}

enum class TripListConfigurationType {
    MOTORIZED,
    ALTERNATIVE
}
