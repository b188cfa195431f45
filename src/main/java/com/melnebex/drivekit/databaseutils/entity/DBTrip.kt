/*
 * Room entity for one stored trip, keyed by itinId, holding optional nested result objects,
 * address strings and sync flags; Room persists its mutable properties as table columns.
 */
package com.melnebex.drivekit.databaseutils.entity

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable
import java.util.Date

@Entity
data class DBTrip(@PrimaryKey val itinId: String) : Serializable {

    var vehicleId: String? = null
    var startDate: Date? = null
    /**
     * Defaults to the moment the object is created, so endDate is never null even before a real
     * value is assigned.
     */
    var endDate: Date = Date()
    var tripStatistics: TripStatistics? = null
    var evaluationData: EvaluationData? = null
    var safety: Safety? = null
    var ecoDriving: EcoDriving? = null
    var fuelEstimation: FuelEstimation? = null
    var maneuverData: ManeuverData? = null
    var driverDistraction: DriverDistraction? = null
    var metaData: Map<String, String> = emptyMap()
    var speedingStatistics: SpeedingStatistics? = null
    var pollutants: Pollutants? = null
    var tireWear: TireWear? = null
    var brakeWear: BrakeWear? = null
    /**
     * Holds the integer code of the mode rather than the enum; it defaults to the CAR code.
     */
    var transportationMode = TransportationMode.CAR.value
    var departureCity = ""
    var arrivalCity = ""
    var departureAddress = ""
    var arrivalAddress = ""
    var unscored: Boolean = false
    var safetyEventsSynced: Boolean = false
    /**
     * Logbook's fields become columns of this table with names prefixed by Logbook_, so they
     * cannot clash with the trip's own columns.
     */
    @Embedded(prefix = "Logbook_")
    var logbook: Logbook? = null
    var declaredTransportationMode: DeclaredTransportationMode? = null

}
