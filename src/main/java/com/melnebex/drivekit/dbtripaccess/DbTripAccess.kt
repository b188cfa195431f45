/*
 * Wraps the shared DriveKit database for trip storage. It exposes query builders for routes,
 * trips, manual trips and trip advices, and builds filtered and ordered queries on top of them. It
 * also inserts or deletes trip rows together with their related records. Read methods return query
 * objects that callers run themselves. Deletion first runs a lookup to get each trip with its
 * relations, removes the related lists and then the trip row, and removes routes matched by the
 * same itinId separately. The object holds no state of its own; every call goes straight to the
 * database.
 */
package com.melnebex.drivekit.dbtripaccess

import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKit.driveKitDatabase
import com.melnebex.drivekit.databaseutils.ExecutableQuery
import com.melnebex.drivekit.databaseutils.ExecutableQueryOne
import com.melnebex.drivekit.databaseutils.Query
import com.melnebex.drivekit.databaseutils.WhereReference
import com.melnebex.drivekit.databaseutils.entity.Call
import com.melnebex.drivekit.databaseutils.entity.DBTrip
import com.melnebex.drivekit.databaseutils.entity.EcoDrivingContext
import com.melnebex.drivekit.databaseutils.entity.FuelEstimationDrivingContext
import com.melnebex.drivekit.databaseutils.entity.ManualTrip
import com.melnebex.drivekit.databaseutils.entity.Route
import com.melnebex.drivekit.databaseutils.entity.SafetyContext
import com.melnebex.drivekit.databaseutils.entity.SafetyEvent
import com.melnebex.drivekit.databaseutils.entity.SpeedLimitContext
import com.melnebex.drivekit.databaseutils.entity.TransportationMode
import com.melnebex.drivekit.databaseutils.entity.TripAdvice
import com.melnebex.drivekit.databaseutils.entity.TripWithRelations

object DbTripAccess {

    fun routeQuery(): WhereReference<Route> {
        return driveKitDatabase.routeQuery()
    }

    fun tripsQuery(): WhereReference<DBTrip> {
        return driveKitDatabase.tripsQuery()
    }

    fun manualTripsQuery(): WhereReference<ManualTrip> {
        return driveKitDatabase.manualTripsQuery()
    }

    fun tripAdvicesQuery(): WhereReference<TripAdvice> {
        return driveKitDatabase.tripAdvicesQuery()
    }

    /**
     * Matches only trips whose stored transportationMode equals the value of one of the given
     * modes. Results are ordered by endDate, oldest first.
     */
    fun findTripsOrderByDateAsc(transportationModes: List<TransportationMode>): ExecutableQuery<DBTrip> {
        return tripsQuery()
            .whereIn("transportationMode", transportationModes.map { it.value })
            .orderBy("endDate", Query.Direction.ASCENDING).query()
    }

    fun findTripsOrderByDateDesc(transportationModes: List<TransportationMode>): ExecutableQuery<DBTrip> {
        return tripsQuery()
            .whereIn("transportationMode", transportationModes.map { it.value })
            .orderBy("endDate", Query.Direction.DESCENDING).query()
    }

    /**
     * Manual trips are not filtered at all. They are sorted by the InformationData_startDate
     * column rather than by endDate as regular trips are, and the order is ascending unless false
     * is passed.
     */
    fun findManualTripsOrderByDate(orderByDateAsc: Boolean = true): ExecutableQuery<ManualTrip> {
        return manualTripsQuery().noFilter().orderBy(
            "InformationData_startDate",
            if (orderByDateAsc) Query.Direction.ASCENDING else Query.Direction.DESCENDING
        ).query()
    }

    /**
     * Inserts the trip row first and then each list of related records in turn, as separate insert
     * calls in this fixed order.
     */
    fun saveTrip(
        trip: DBTrip,
        advices: List<TripAdvice>,
        festContext: List<FuelEstimationDrivingContext>,
        safetyContext: List<SafetyContext>,
        ecoDrivingContext: List<EcoDrivingContext>,
        safetyEvents: List<SafetyEvent>,
        calls: List<Call>,
        speedLimitContexts: List<SpeedLimitContext>
    ) {
        driveKitDatabase.insert(trip)
        driveKitDatabase.insert(festContext)
        driveKitDatabase.insert(safetyContext)
        driveKitDatabase.insert(ecoDrivingContext)
        driveKitDatabase.insert(safetyEvents)
        driveKitDatabase.insert(advices)
        driveKitDatabase.insert(calls)
        driveKitDatabase.insert(speedLimitContexts)
    }

    fun saveTrip(trip: DBTrip) {
        driveKitDatabase.insert((trip))
    }

    fun saveTripAdvice(advice: TripAdvice) {
        driveKitDatabase.insert(advice)
    }

    fun saveSafetyEvents(events: List<SafetyEvent>) {
        driveKitDatabase.insert(events)
    }

    /**
     * Batch form of saveTrip with the same insert order. The related lists are inserted as given
     * and are not matched to individual trips here.
     */
    fun saveTrips(
        trips: List<DBTrip>,
        advices: List<TripAdvice>,
        festContext: List<FuelEstimationDrivingContext>,
        safetyContext: List<SafetyContext>,
        ecoDrivingContext: List<EcoDrivingContext>,
        safetyEvents: List<SafetyEvent>,
        calls: List<Call>,
        speedLimitContext: List<SpeedLimitContext>
    ) {
        driveKitDatabase.insert(trips)
        driveKitDatabase.insert(festContext)
        driveKitDatabase.insert(safetyContext)
        driveKitDatabase.insert(ecoDrivingContext)
        driveKitDatabase.insert(safetyEvents)
        driveKitDatabase.insert(advices)
        driveKitDatabase.insert(calls)
        driveKitDatabase.insert(speedLimitContext)
    }

    fun saveManualTrips(manualTrips: List<ManualTrip>) {
        driveKitDatabase.insert(manualTrips)
    }

    fun saveManualTrip(manualTrip: ManualTrip) {
        driveKitDatabase.insert(manualTrip)
    }

    /**
     * queryOne yields at most one trip for the itinId, so running it can give null when no trip
     * matches.
     */
    fun findTrip(itinId: String): ExecutableQueryOne<DBTrip> {
        return driveKitDatabase.tripsQuery().whereEqualTo("itinId", itinId).queryOne()
    }

    fun findTrips(itinIds: List<String>): ExecutableQuery<DBTrip> {
        return driveKitDatabase.tripsQuery().whereIn("itinId", itinIds).query()
    }

    fun findManualTrip(tripId: String): ExecutableQueryOne<ManualTrip> {
        return driveKitDatabase.manualTripsQuery().whereEqualTo("tripId", tripId).queryOne()
    }

    /**
     * Trips are loaded with their relations so that deleteTrip can remove each trip's child
     * records. Routes for the same itinIds are then deleted in one batch, even for ids that had no
     * stored trip.
     */
    fun delete(itinIds: List<String>) {
        findTrips(itinIds).executeTrips().forEach {
            deleteTrip(it)
        }
        deleteRoutes(findRoutes(itinIds).execute())
    }

    /**
     * Each step is skipped when its lookup returns null, so an unknown itinId deletes nothing. A
     * route is still removed when only the route exists.
     */
    fun delete(itinId: String) {
        findTrip(itinId).executeOneTrip()?.let {
            deleteTrip(it)
        }
        findRoute(itinId).executeOne()?.let {
            deleteRoute(it)
        }
    }

    /**
     * safetyEvents, calls and speedLimitContexts can be null and are deleted only when present.
     * The other relation lists are passed straight to delete, and the trip row itself is removed
     * last, after its children.
     */
    fun deleteTrip(trip: TripWithRelations) {
        trip.safetyEvents?.let {
            driveKitDatabase.delete(it)
        }
        trip.calls?.let {
            driveKitDatabase.delete(it)
        }
        trip.speedLimitContexts?.let {
            driveKitDatabase.delete(it)
        }
        driveKitDatabase.delete(trip.safetyContexts)
        driveKitDatabase.delete(trip.ecoDrivingContexts)
        driveKitDatabase.delete(trip.fuelEstimationDrivingContexts)
        driveKitDatabase.delete(trip.tripAdvices)
        driveKitDatabase.delete(trip.trip)
    }

    /**
     * Does nothing when no manual trip has this tripId.
     */
    fun deleteManualTrip(tripId: String) {
        findManualTrip(tripId).executeOne()?.let {
            driveKitDatabase.delete(it)
        }
    }

    fun saveRoute(route: Route) {
        driveKitDatabase.insert(route)
    }

    fun findRoute(itinId: String): ExecutableQueryOne<Route> {
        return driveKitDatabase.routeQuery().whereEqualTo("itinId", itinId).queryOne()
    }

    fun findRoutes(itinIds: List<String>): ExecutableQuery<Route> {
        return driveKitDatabase.routeQuery().whereIn("itinId", itinIds).query()
    }

    fun deleteRoute(route: Route) {
        driveKitDatabase.delete(route)
    }

    fun deleteRoutes(routes: List<Route>) {
        driveKitDatabase.delete(routes)
    }

    /**
     * Clears trips, routes and manual trips through the database's bulk delete calls, regardless
     * of itinId.
     */
    fun reset() {
        driveKitDatabase.deleteAllTrips()
        driveKitDatabase.deleteAllRoutes()
        driveKitDatabase.deleteAllManualTrips()
    }
}
