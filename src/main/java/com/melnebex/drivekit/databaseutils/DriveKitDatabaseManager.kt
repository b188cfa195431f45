/*
 * Declares the Room database schema: the entity classes Room turns into tables, the schema version
 * stored in the file, the type converters for columns and one DAO getter per table. Room generates
 * the concrete subclass at compile time, and DriveKitDatabase builds it through
 * Room.databaseBuilder and then reaches every table through these getters. Both the insert and
 * delete dispatch and the query builders rely on the DAOs exposed here.
 */
package com.melnebex.drivekit.databaseutils

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import com.melnebex.drivekit.databaseutils.dao.achievement.BadgeDao
import com.melnebex.drivekit.databaseutils.dao.achievement.RankingDao
import com.melnebex.drivekit.databaseutils.dao.achievement.StreakDao
import com.melnebex.drivekit.databaseutils.dao.challenge.ChallengeDao
import com.melnebex.drivekit.databaseutils.dao.challenge.ChallengeDetailDao
import com.melnebex.drivekit.databaseutils.dao.coaching.CoachingMessageDao
import com.melnebex.drivekit.databaseutils.dao.trip.CallDao
import com.melnebex.drivekit.databaseutils.dao.trip.DBTripDao
import com.melnebex.drivekit.databaseutils.dao.trip.EcoDrivingContextDao
import com.melnebex.drivekit.databaseutils.dao.trip.FuelEstimationDrivingContextDao
import com.melnebex.drivekit.databaseutils.dao.trip.ManualTripDao
import com.melnebex.drivekit.databaseutils.dao.trip.RouteDao
import com.melnebex.drivekit.databaseutils.dao.trip.SafetyContextDao
import com.melnebex.drivekit.databaseutils.dao.trip.SafetyEventDao
import com.melnebex.drivekit.databaseutils.dao.trip.SpeedLimitContextDao
import com.melnebex.drivekit.databaseutils.dao.trip.TripAdviceDao
import com.melnebex.drivekit.databaseutils.dao.vehicle.VehicleDao
import com.melnebex.drivekit.databaseutils.dao.vehicle.VehicleOdometerDao
import com.melnebex.drivekit.databaseutils.dao.vehicle.VehicleOdometerHistoryDao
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

/**
 * Each class in entities becomes a table. When a listed entity's columns change, or an entity is
 * added or removed, version must go above 17 and a matching migration must exist, or Room rejects
 * the file at open because the stored schema no longer matches.
 */
@Database(
        entities = [
            DBTrip::class,
            ManualTrip::class,
            Route::class,
            Vehicle::class,
            VehicleOdometer::class,
            VehicleOdometerHistory::class,
            Streak::class,
            Badge::class,
            Ranking::class,
            TripAdvice::class,
            FuelEstimationDrivingContext::class,
            SafetyContext::class,
            EcoDrivingContext::class,
            SafetyEvent::class,
            Call::class,
            SpeedLimitContext::class,
            Challenge::class,
            ChallengeDetail::class,
            CoachingMessage::class
        ],
        version = 17
)
/**
 * The converters apply to every entity and DAO in this database, so any field type SQLite cannot
 * store directly is mapped through Converters on read and write.
 */
@TypeConverters(Converters::class)
abstract class DriveKitDatabaseManager : RoomDatabase() {
    /**
     * Room implements each abstract getter in the generated subclass and returns that table's DAO.
     * DriveKitDatabase calls these getters on every insert and delete instead of caching the DAOs.
     */
    abstract fun dbTripDao(): DBTripDao
    abstract fun manualTripDao(): ManualTripDao
    abstract fun routeDao(): RouteDao
    abstract fun vehicleDao(): VehicleDao
    abstract fun vehicleOdometerDao(): VehicleOdometerDao
    abstract fun vehicleOdometerHistoryDao(): VehicleOdometerHistoryDao
    abstract fun streakDao(): StreakDao
    abstract fun badgeDao(): BadgeDao
    abstract fun rankingDao(): RankingDao
    abstract fun tripAdviceDao(): TripAdviceDao
    abstract fun festDao(): FuelEstimationDrivingContextDao
    abstract fun safetyDao(): SafetyContextDao
    abstract fun ecoDrivingDao(): EcoDrivingContextDao
    abstract fun safetyEventDao(): SafetyEventDao
    abstract fun callDao(): CallDao
    abstract fun speedLimitContext(): SpeedLimitContextDao
    abstract fun challengeDao(): ChallengeDao
    abstract fun challengeDetailDao(): ChallengeDetailDao
    abstract fun coachingMessageDao(): CoachingMessageDao
}
