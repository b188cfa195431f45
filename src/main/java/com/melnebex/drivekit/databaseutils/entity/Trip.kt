package com.melnebex.drivekit.databaseutils.entity

/**
 * The public view of a stored trip.
 */
interface Trip {
    val itinId: String
    val tripStatistics: TripStatistics?
}

/**
 * A Trip over the stored DBTrip row.
 */
class TripImpl(private val tripWithRelations: TripWithRelations) : Trip {
    override val itinId: String get() = tripWithRelations.trip.itinId
    override val tripStatistics: TripStatistics? get() = tripWithRelations.trip.tripStatistics
}

fun List<TripWithRelations>.toTrips(): List<Trip> = map { it.toTrip() }
