/*
 * Entry point for reading and clearing the local tables through the DAOs that
 * DriveKitDatabaseManager hands out. Each accessor builds a new Query from a table name and the
 * matching DAO, then wraps it in a WhereReference. The caller adds a condition, or noFilter, to
 * that fresh query, so where clauses and bound args never carry over from one accessor call to the
 * next. The delete methods call clearTable on one or more DAOs in a fixed sequence. Each clear
 * stands on its own, so if a later one throws, the tables already cleared stay empty.
 */
package com.melnebex.drivekit.databaseutils

import com.melnebex.drivekit.databaseutils.entity.Badge
import com.melnebex.drivekit.databaseutils.entity.Challenge
import com.melnebex.drivekit.databaseutils.entity.ChallengeDetail
import com.melnebex.drivekit.databaseutils.entity.CoachingMessage
import com.melnebex.drivekit.databaseutils.entity.DBTrip
import com.melnebex.drivekit.databaseutils.entity.ManualTrip
import com.melnebex.drivekit.databaseutils.entity.Ranking
import com.melnebex.drivekit.databaseutils.entity.Route
import com.melnebex.drivekit.databaseutils.entity.Streak
import com.melnebex.drivekit.databaseutils.entity.TripAdvice
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometer
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometerHistory

/**
 * Starts a query on one table (named as its entity class) or clears tables.
 */
class TableReference(private val databaseManager: DriveKitDatabaseManager) {

    /**
     * Calling trips() twice yields two independent queries, each with its own where clause and
     * argument list.
     */
    fun trips(): WhereReference<DBTrip> = WhereReference(Query("DBTrip", databaseManager.dbTripDao()))
    fun manualTrips(): WhereReference<ManualTrip> = WhereReference(Query("ManualTrip", databaseManager.manualTripDao()))
    fun tripAdvices(): WhereReference<TripAdvice> = WhereReference(Query("TripAdvice", databaseManager.tripAdviceDao()))
    fun route(): WhereReference<Route> = WhereReference(Query("Route", databaseManager.routeDao()))
    fun vehicle(): WhereReference<Vehicle> = WhereReference(Query("Vehicle", databaseManager.vehicleDao()))
    fun vehicleOdometer(): WhereReference<VehicleOdometer> =
            WhereReference(Query("VehicleOdometer", databaseManager.vehicleOdometerDao()))
    fun vehicleOdometerHistories(): WhereReference<VehicleOdometerHistory> =
            WhereReference(Query("VehicleOdometerHistory", databaseManager.vehicleOdometerHistoryDao()))
    fun streak(): WhereReference<Streak> = WhereReference(Query("Streak", databaseManager.streakDao()))
    fun badge(): WhereReference<Badge> = WhereReference(Query("Badge", databaseManager.badgeDao()))
    fun ranking(): WhereReference<Ranking> = WhereReference(Query("Ranking", databaseManager.rankingDao()))
    fun challenge(): WhereReference<Challenge> = WhereReference(Query("Challenge", databaseManager.challengeDao()))
    fun challengeDetail(): WhereReference<ChallengeDetail> =
            WhereReference(Query("ChallengeDetail", databaseManager.challengeDetailDao()))
    fun coachingMessage(): WhereReference<CoachingMessage> =
            WhereReference(Query("CoachingMessage", databaseManager.coachingMessageDao()))

    /**
     * Clears the trips and every table of rows that belong to a trip; routes and manual trips
     * have their own calls.
     */
    fun deleteAllTrips() {
        // Rows that belong to a trip are cleared first, and the DBTrip table is cleared last.
        databaseManager.tripAdviceDao().clearTable()
        databaseManager.festDao().clearTable()
        databaseManager.safetyDao().clearTable()
        databaseManager.ecoDrivingDao().clearTable()
        databaseManager.safetyEventDao().clearTable()
        databaseManager.callDao().clearTable()
        databaseManager.speedLimitContext().clearTable()
        // Because DBTrip is cleared last, at every earlier step the remaining trip-owned rows
        // still have their trip row present.
        databaseManager.dbTripDao().clearTable()
    }

    fun deleteAllManualTrips() {
        // deleteAllTrips leaves manual trips untouched; they are cleared only here.
        databaseManager.manualTripDao().clearTable()
    }

    fun deleteAllRoutes() {
        // deleteAllTrips does not clear routes; this is their only clear call in this class.
        databaseManager.routeDao().clearTable()
    }

    /**
     * Clears the vehicles and their odometers.
     */
    fun deleteAllVehicles() {
        // Histories go first, then current odometers, then vehicles, so the rows describing a
        // vehicle are removed before the vehicle itself.
        databaseManager.vehicleOdometerHistoryDao().clearTable()
        databaseManager.vehicleOdometerDao().clearTable()
        databaseManager.vehicleDao().clearTable()
    }

    fun deleteAllStreaks() {
        databaseManager.streakDao().clearTable()
    }

    fun deleteAllBadges() {
        databaseManager.badgeDao().clearTable()
    }

    fun deleteAllRankings() {
        databaseManager.rankingDao().clearTable()
    }

    /**
     * Clears the challenge list only; the stored challenge details stay.
     */
    fun deleteChallengesList() {
        databaseManager.challengeDao().clearTable()
    }

    fun deleteAllChallenges() {
        // Unlike deleteChallengesList, this also empties the stored challenge details, clearing
        // the list first and the details second.
        databaseManager.challengeDao().clearTable()
        databaseManager.challengeDetailDao().clearTable()
    }

    fun deleteAllCoachingMessages() {
        databaseManager.coachingMessageDao().clearTable()
    }
}
