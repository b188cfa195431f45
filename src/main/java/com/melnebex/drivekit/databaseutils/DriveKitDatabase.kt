/*
 * Wraps one Room database stored in "driveKit.db" and gives callers a single entry point for
 * reading, writing and clearing its tables. Each query method hands back a WhereReference for one
 * table, built from a fresh TableReference over the shared database manager; callers finish it
 * into SQL that a DAO then runs. The single-entity insert and delete methods choose the DAO from
 * the runtime class of the entity, while the list versions choose it from the class of the first
 * element only. The bulk clear methods hand the work to TableReference over the same manager.
 */
package com.melnebex.drivekit.databaseutils

import android.content.Context

import androidx.room.Room

import com.melnebex.drivekit.databaseutils.entity.Badge
import com.melnebex.drivekit.databaseutils.entity.Call
import com.melnebex.drivekit.databaseutils.entity.Challenge
import com.melnebex.drivekit.databaseutils.entity.ChallengeDetail
import com.melnebex.drivekit.databaseutils.entity.CoachingMessage
import com.melnebex.drivekit.databaseutils.entity.DBTrip
import com.melnebex.drivekit.databaseutils.entity.EcoDrivingContext
import com.melnebex.drivekit.databaseutils.entity.FuelEstimationDrivingContext
import com.melnebex.drivekit.databaseutils.entity.ManualTrip
import com.melnebex.drivekit.databaseutils.entity.Ranking
import com.melnebex.drivekit.databaseutils.entity.Route
import com.melnebex.drivekit.databaseutils.entity.SafetyContext
import com.melnebex.drivekit.databaseutils.entity.SafetyEvent
import com.melnebex.drivekit.databaseutils.entity.SpeedLimitContext
import com.melnebex.drivekit.databaseutils.entity.Streak
import com.melnebex.drivekit.databaseutils.entity.TripAdvice
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometer
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometerHistory

class DriveKitDatabase(applicationContext: Context) {

    /**
     * The one Room database owned by this instance; every query, insert, delete and clear made
     * through this class goes through it, so two DriveKitDatabase instances each build their own
     * Room object over the same file.
     */
    private val databaseManager: DriveKitDatabaseManager

    /**
     * Initialize database manager with room and migrations
     */
    init {
        // allowMainThreadQueries turns off Room's check that throws when a query runs on the main
        // thread, so every method here can be called synchronously from any thread. The spread
        // operator passes the migrations array as varargs; Room applies them in order when an
        // older file is first opened. Because no destructive fallback is set, a stored version
        // with no migration path makes the open fail instead of wiping the data. build() does not
        // open the file; that happens on first access.
        databaseManager = Room.databaseBuilder(
                applicationContext,
                DriveKitDatabaseManager::class.java,
                "driveKit.db"
        ).allowMainThreadQueries().addMigrations(*DatabaseMigrationHelper.ALL_MIGRATIONS).build()
    }

    /**
     * Return Query object of trips
     */
    fun tripsQuery(): WhereReference<DBTrip> {
        // A new TableReference is made on every call, always wrapping the same databaseManager,
        // and the returned WhereReference is the start of the condition chain for the trips table.
        return TableReference(databaseManager).trips()
    }

    /**
     * Return Query object of manualTrips
     */
    fun manualTripsQuery(): WhereReference<ManualTrip> {
        return TableReference(databaseManager).manualTrips()
    }

    /**
     * Return Query object of tripAdvices
     */
    fun tripAdvicesQuery(): WhereReference<TripAdvice> {
        return TableReference(databaseManager).tripAdvices()
    }

    /**
     * Return Query object of route
     */
    fun routeQuery(): WhereReference<Route> {
        return TableReference(databaseManager).route()
    }

    /**
     * Return Query object of vehicle
     */
    fun vehicleQuery(): WhereReference<Vehicle> {
        return TableReference(databaseManager).vehicle()
    }

    /**
     * Return Query object of vehicle Odometer
     */
    fun vehicleOdometerQuery(): WhereReference<VehicleOdometer> {
        return TableReference(databaseManager).vehicleOdometer()
    }

    /**
     * Return Query object of vehicle Odometer Histories
     */
    fun vehicleOdometerHistoriesQuery(): WhereReference<VehicleOdometerHistory> {
        return TableReference(databaseManager).vehicleOdometerHistories()
    }

    /**
     * Return Query object of streak
     */
    fun streakQuery(): WhereReference<Streak> {
        return TableReference(databaseManager).streak()
    }

    /**
     * Return Query object of badge
     */
    fun badgeQuery(): WhereReference<Badge> {
        return TableReference(databaseManager).badge()
    }

    /**
     * Return Query object of ranking
     */
    fun rankingQuery(): WhereReference<Ranking> {
        return TableReference(databaseManager).ranking()
    }

    /**
     * Return Query object of challenge
     */
    fun challengeQuery(): WhereReference<Challenge> {
        return TableReference(databaseManager).challenge()
    }

    /**
     * Return Query object of challengeDetail
     */
    fun challengeDetailQuery(): WhereReference<ChallengeDetail> {
        return TableReference(databaseManager).challengeDetail()
    }

    /**
     * Return Query object of CoachingMessage
     */
    fun coachingMessageQuery(): WhereReference<CoachingMessage> {
        return TableReference(databaseManager).coachingMessage()
    }

    /**
     * Delete all trips
     */
    fun deleteAllTrips() {
        // Bulk deletes go through TableReference rather than straight to a DAO; the return only
        // passes on TableReference's Unit result.
        return TableReference(databaseManager).deleteAllTrips()
    }

    /**
     * Delete all manualTrips
     */
    fun deleteAllManualTrips() {
        return TableReference(databaseManager).deleteAllManualTrips()
    }

    /**
     * Delete all routes
     */
    fun deleteAllRoutes() {
        return TableReference(databaseManager).deleteAllRoutes()
    }

    /**
     * Delete all vehicles
     */
    fun deleteAllVehicles() {
        return TableReference(databaseManager).deleteAllVehicles()
    }

    /**
     * Delete all streaks
     */
    fun deleteStreaks() {
        return TableReference(databaseManager).deleteAllStreaks()
    }

    /**
     * Delete all badges
     */
    fun deleteAllBadges() {
        return TableReference(databaseManager).deleteAllBadges()
    }

    /**
     * Delete all rankings
     */
    fun deleteAllRankings() {
        return TableReference(databaseManager).deleteAllRankings()
    }

    /**
     * Delete all challengesList
     */
    fun deleteChallengesList() {
        return TableReference(databaseManager).deleteChallengesList()
    }

    /**
     * Delete all challenges
     */
    fun deleteAllChallenges() {
        return TableReference(databaseManager).deleteAllChallenges()
    }

    /**
     * Delete all coaching messages
     */
    fun deleteAllCoachingMessages() {
        return TableReference(databaseManager).deleteAllCoachingMessages()
    }

    /**
     * Insert element into database by using the dao matching its class
     * @param entity Entity
     */
    fun <T> insert(entity: T) {
        // The is checks smart-cast entity, so each DAO gets its own concrete type; for example, a
        // Vehicle goes to vehicleDao().insert. Any class not listed here, and also null (no is
        // check matches null), falls through to else and throws InvalidEntityClassException, so
        // nothing is written.
        when (entity) {
            is DBTrip -> databaseManager.dbTripDao().insert(entity)
            is ManualTrip -> databaseManager.manualTripDao().insert(entity)
            is Route -> databaseManager.routeDao().insert(entity)
            is Vehicle -> databaseManager.vehicleDao().insert(entity)
            is VehicleOdometer -> databaseManager.vehicleOdometerDao().insert(entity)
            is VehicleOdometerHistory -> databaseManager.vehicleOdometerHistoryDao().insert(entity)
            is Streak -> databaseManager.streakDao().insert(entity)
            is Ranking -> databaseManager.rankingDao().insert(entity)
            is TripAdvice -> databaseManager.tripAdviceDao().insert(entity)
            is FuelEstimationDrivingContext -> databaseManager.festDao().insert(entity)
            is SafetyContext -> databaseManager.safetyDao().insert(entity)
            is EcoDrivingContext -> databaseManager.ecoDrivingDao().insert(entity)
            is SafetyEvent -> databaseManager.safetyEventDao().insert(entity)
            is Call -> databaseManager.callDao().insert(entity)
            is SpeedLimitContext -> databaseManager.speedLimitContext().insert(entity)
            is Challenge -> databaseManager.challengeDao().insert(entity)
            is ChallengeDetail -> databaseManager.challengeDetailDao().insert(entity)
            is CoachingMessage -> databaseManager.coachingMessageDao().insert(entity)
            else -> { throw InvalidEntityClassException("Entity class is not a valid class") }
        }
    }

    /**
     * Inserts a whole list in a single DAO call; an empty list is skipped at once, which also
     * keeps entities[0] from throwing.
     */
    fun <T> insert(entities: List<T>) {
        if (entities.isNotEmpty()) {
            // Only the first element picks the DAO, and filterIsInstance then keeps the elements
            // of that class alone. For [Vehicle a, Streak b, Vehicle c], vehicleDao gets [a, c]
            // and b is dropped. There is no else branch, so when the first element is null or of a
            // class not listed, nothing is written and no exception is raised.
            when (entities[0]) {
                is VehicleOdometerHistory -> databaseManager.vehicleOdometerHistoryDao().insert(entities.filterIsInstance<VehicleOdometerHistory>())
                is Vehicle -> databaseManager.vehicleDao().insert(entities.filterIsInstance<Vehicle>())
                is Streak -> databaseManager.streakDao().insert(entities.filterIsInstance<Streak>())
                is Badge -> databaseManager.badgeDao().insert(entities.filterIsInstance<Badge>())
                is DBTrip -> databaseManager.dbTripDao().insert(entities.filterIsInstance<DBTrip>())
                is ManualTrip -> databaseManager.manualTripDao().insert(entities.filterIsInstance<ManualTrip>())
                is TripAdvice -> databaseManager.tripAdviceDao().insert(entities.filterIsInstance<TripAdvice>())
                is FuelEstimationDrivingContext -> databaseManager.festDao().insert(entities.filterIsInstance<FuelEstimationDrivingContext>())
                is SafetyContext -> databaseManager.safetyDao().insert(entities.filterIsInstance<SafetyContext>())
                is EcoDrivingContext -> databaseManager.ecoDrivingDao().insert(entities.filterIsInstance<EcoDrivingContext>())
                is SafetyEvent -> databaseManager.safetyEventDao().insert(entities.filterIsInstance<SafetyEvent>())
                is Call -> databaseManager.callDao().insert(entities.filterIsInstance<Call>())
                is SpeedLimitContext -> databaseManager.speedLimitContext().insert(entities.filterIsInstance<SpeedLimitContext>())
                is Challenge -> databaseManager.challengeDao().insert(entities.filterIsInstance<Challenge>())
                is CoachingMessage -> databaseManager.coachingMessageDao().insert(entities.filterIsInstance<CoachingMessage>())
            }
        }
    }

    /**
     * Delete element from database by using the dao matching its class
     * @param entity Entity
     */
    fun <T> delete(entity: T) {
        // Same dispatch as the single insert: smart-cast by runtime class, and null or any
        // unlisted class throws InvalidEntityClassException before anything is deleted.
        when (entity) {
            is DBTrip -> databaseManager.dbTripDao().delete(entity)
            is ManualTrip -> databaseManager.manualTripDao().delete(entity)
            is Route -> databaseManager.routeDao().delete(entity)
            is Vehicle -> databaseManager.vehicleDao().delete(entity)
            is VehicleOdometer -> databaseManager.vehicleOdometerDao().delete(entity)
            is VehicleOdometerHistory -> databaseManager.vehicleOdometerHistoryDao().delete(entity)
            is TripAdvice -> databaseManager.tripAdviceDao().delete(entity)
            is FuelEstimationDrivingContext -> databaseManager.festDao().delete(entity)
            is SafetyContext -> databaseManager.safetyDao().delete(entity)
            is EcoDrivingContext -> databaseManager.ecoDrivingDao().delete(entity)
            is SafetyEvent -> databaseManager.safetyEventDao().delete(entity)
            is Call -> databaseManager.callDao().delete(entity)
            is SpeedLimitContext -> databaseManager.speedLimitContext().delete(entity)
            is Challenge -> databaseManager.challengeDao().delete(entity)
            is ChallengeDetail -> databaseManager.challengeDetailDao().delete(entity)
            is CoachingMessage -> databaseManager.coachingMessageDao().delete(entity)
            else -> { throw InvalidEntityClassException("Entity class is not a valid class") }
        }
    }

    /**
     * The list form uses the first-element rule from the list insert: an empty list does nothing,
     * and only elements of the first element's class are passed on. Only the classes listed below
     * are handled; a list headed by any other class, DBTrip or Vehicle for example, is left
     * untouched and no error is raised.
     */
    fun <T> delete(entities: List<T>) {
        if (entities.isNotEmpty()) {
            when (entities[0]) {
                is VehicleOdometerHistory -> databaseManager.vehicleOdometerHistoryDao().delete(entities.filterIsInstance<VehicleOdometerHistory>())
                is Route -> databaseManager.routeDao().delete(entities.filterIsInstance<Route>())
                is TripAdvice -> databaseManager.tripAdviceDao().delete(entities.filterIsInstance<TripAdvice>())
                is FuelEstimationDrivingContext -> databaseManager.festDao().delete(entities.filterIsInstance<FuelEstimationDrivingContext>())
                is SafetyContext -> databaseManager.safetyDao().delete(entities.filterIsInstance<SafetyContext>())
                is EcoDrivingContext -> databaseManager.ecoDrivingDao().delete(entities.filterIsInstance<EcoDrivingContext>())
                is SafetyEvent -> databaseManager.safetyEventDao().delete(entities.filterIsInstance<SafetyEvent>())
                is Call -> databaseManager.callDao().delete(entities.filterIsInstance<Call>())
                is SpeedLimitContext -> databaseManager.speedLimitContext().delete(entities.filterIsInstance<SpeedLimitContext>())
            }
        }
    }
}
