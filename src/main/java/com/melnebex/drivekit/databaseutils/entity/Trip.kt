/*
 * Defines the read-only Trip view and TripImpl, which backs it with a TripWithRelations. Each
 * TripImpl getter reads trip on every access, with no copy, so a change to the wrapped object
 * shows through. toTrips converts a list of loaded relations into views.
 */
package com.melnebex.drivekit.databaseutils.entity

/**
 * The public view of a stored trip.
 */
interface Trip {
    /**
     * The trip's identifier, used as the itinId link by the per-trip entities.
     */
    val itinId: String
    /**
     * Null when the stored trip has no statistics.
     */
    val tripStatistics: TripStatistics?
    val departureCity: String
    /**
     * Non-null, like the other location strings, so callers need no null checks.
     */
    val arrivalCity: String
    val departureAddress: String
    val arrivalAddress: String
}

/**
 * A Trip over the stored DBTrip row.
 */
class TripImpl(private val tripWithRelations: TripWithRelations) : Trip {
    /**
     * Each getter goes through tripWithRelations.trip, so it is evaluated every time and nothing
     * is cached.
     */
    override val itinId: String get() = tripWithRelations.trip.itinId
    override val tripStatistics: TripStatistics? get() = tripWithRelations.trip.tripStatistics
    override val departureCity: String get() = tripWithRelations.trip.departureCity
    override val arrivalCity: String get() = tripWithRelations.trip.arrivalCity
    override val departureAddress: String get() = tripWithRelations.trip.departureAddress
    override val arrivalAddress: String get() = tripWithRelations.trip.arrivalAddress
}

/**
 * Keeps the order and size of the list, and an empty list gives an empty list; each element goes
 * through toTrip.
 */
fun List<TripWithRelations>.toTrips(): List<Trip> = map { it.toTrip() }
