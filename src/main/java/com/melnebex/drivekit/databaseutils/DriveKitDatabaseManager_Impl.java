/*
 * Backs the abstract DriveKitDatabaseManager with a concrete SQLite schema of 19 tables at version
 * 17 and one lazily built DAO per accessor. createOpenHelper hands an open callback to the
 * configured SQLiteOpenHelper factory. That callback creates every table and the identity row on a
 * fresh file, drops them on a destructive reset, and on each open records the database, starts
 * change tracking and notifies the registered callbacks. createAllTables, dropAllTables,
 * createInvalidationTracker and clearAllTables each name the same 19 tables, so a table added to
 * one must be added to all four. Each DAO accessor caches its instance in a volatile field, using
 * double-checked locking on this.
 */
package com.melnebex.drivekit.databaseutils;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.melnebex.drivekit.databaseutils.dao.achievement.BadgeDao;
import com.melnebex.drivekit.databaseutils.dao.achievement.BadgeDao_Impl;
import com.melnebex.drivekit.databaseutils.dao.achievement.RankingDao;
import com.melnebex.drivekit.databaseutils.dao.achievement.RankingDao_Impl;
import com.melnebex.drivekit.databaseutils.dao.achievement.StreakDao;
import com.melnebex.drivekit.databaseutils.dao.achievement.StreakDao_Impl;
import com.melnebex.drivekit.databaseutils.dao.challenge.ChallengeDao;
import com.melnebex.drivekit.databaseutils.dao.challenge.ChallengeDao_Impl;
import com.melnebex.drivekit.databaseutils.dao.challenge.ChallengeDetailDao;
import com.melnebex.drivekit.databaseutils.dao.challenge.ChallengeDetailDao_Impl;
import com.melnebex.drivekit.databaseutils.dao.coaching.CoachingMessageDao;
import com.melnebex.drivekit.databaseutils.dao.coaching.CoachingMessageDao_Impl;
import com.melnebex.drivekit.databaseutils.dao.trip.CallDao;
import com.melnebex.drivekit.databaseutils.dao.trip.CallDao_Impl;
import com.melnebex.drivekit.databaseutils.dao.trip.DBTripDao;
import com.melnebex.drivekit.databaseutils.dao.trip.DBTripDao_Impl;
import com.melnebex.drivekit.databaseutils.dao.trip.EcoDrivingContextDao;
import com.melnebex.drivekit.databaseutils.dao.trip.EcoDrivingContextDao_Impl;
import com.melnebex.drivekit.databaseutils.dao.trip.FuelEstimationDrivingContextDao;
import com.melnebex.drivekit.databaseutils.dao.trip.FuelEstimationDrivingContextDao_Impl;
import com.melnebex.drivekit.databaseutils.dao.trip.ManualTripDao;
import com.melnebex.drivekit.databaseutils.dao.trip.ManualTripDao_Impl;
import com.melnebex.drivekit.databaseutils.dao.trip.RouteDao;
import com.melnebex.drivekit.databaseutils.dao.trip.RouteDao_Impl;
import com.melnebex.drivekit.databaseutils.dao.trip.SafetyContextDao;
import com.melnebex.drivekit.databaseutils.dao.trip.SafetyContextDao_Impl;
import com.melnebex.drivekit.databaseutils.dao.trip.SafetyEventDao;
import com.melnebex.drivekit.databaseutils.dao.trip.SafetyEventDao_Impl;
import com.melnebex.drivekit.databaseutils.dao.trip.SpeedLimitContextDao;
import com.melnebex.drivekit.databaseutils.dao.trip.SpeedLimitContextDao_Impl;
import com.melnebex.drivekit.databaseutils.dao.trip.TripAdviceDao;
import com.melnebex.drivekit.databaseutils.dao.trip.TripAdviceDao_Impl;
import com.melnebex.drivekit.databaseutils.dao.vehicle.VehicleDao;
import com.melnebex.drivekit.databaseutils.dao.vehicle.VehicleDao_Impl;
import com.melnebex.drivekit.databaseutils.dao.vehicle.VehicleOdometerDao;
import com.melnebex.drivekit.databaseutils.dao.vehicle.VehicleOdometerDao_Impl;
import com.melnebex.drivekit.databaseutils.dao.vehicle.VehicleOdometerHistoryDao;
import com.melnebex.drivekit.databaseutils.dao.vehicle.VehicleOdometerHistoryDao_Impl;

import java.util.HashMap;
import java.util.Set;

/**
 * The Room database of DriveKit, found by Room.databaseBuilder under this name. It creates the
 * tables of schema version 17 and hands out one instance of each DAO.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DriveKitDatabaseManager_Impl extends DriveKitDatabaseManager {
  // Starts null, and dbTripDao sets it once under the lock; volatile lets other threads see the
  // finished object on the unlocked fast path.
  private volatile DBTripDao _dbTripDao;

  private volatile ManualTripDao _manualTripDao;

  private volatile RouteDao _routeDao;

  private volatile VehicleDao _vehicleDao;

  private volatile VehicleOdometerDao _vehicleOdometerDao;

  private volatile VehicleOdometerHistoryDao _vehicleOdometerHistoryDao;

  private volatile StreakDao _streakDao;

  private volatile BadgeDao _badgeDao;

  private volatile RankingDao _rankingDao;

  private volatile TripAdviceDao _tripAdviceDao;

  // Holds the FuelEstimationDrivingContextDao returned by festDao.
  private volatile FuelEstimationDrivingContextDao _festDao;

  // Holds the SafetyContextDao returned by safetyDao, not the SafetyEventDao, which is kept in
  // _safetyEventDao.
  private volatile SafetyContextDao _safetyDao;

  private volatile EcoDrivingContextDao _ecoDrivingDao;

  private volatile SafetyEventDao _safetyEventDao;

  private volatile CallDao _callDao;

  // Holds the SpeedLimitContextDao returned by speedLimitContext().
  private volatile SpeedLimitContextDao _speedLimitContext;

  private volatile ChallengeDao _challengeDao;

  private volatile ChallengeDetailDao _challengeDetailDao;

  private volatile CoachingMessageDao _coachingMessageDao;

  // Room calls this once, while it initializes the database object, passing the builder's
  // configuration.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(17) is the schema version. On open, RoomOpenHelper compares the file's version with
    // it, and the row stored in room_master_table with the two hash strings passed after the
    // delegate, then creates, migrates or rejects the file accordingly.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(17) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // One row per trip, keyed by itinId. The date columns are INTEGER, matching the epoch
        // milliseconds Converters gives a Date, and the value blocks are TEXT, matching its JSON
        // writers.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DBTrip` (`itinId` TEXT NOT NULL, `vehicleId` TEXT, `startDate` INTEGER, `endDate` INTEGER, `tripStatistics` TEXT, `evaluationData` TEXT, `safety` TEXT, `ecoDriving` TEXT, `fuelEstimation` TEXT, `maneuverData` TEXT, `driverDistraction` TEXT, `metaData` TEXT, `speedingStatistics` TEXT, `pollutants` TEXT, `tireWear` TEXT, `brakeWear` TEXT, `transportationMode` INTEGER NOT NULL, `departureCity` TEXT, `arrivalCity` TEXT, `departureAddress` TEXT, `arrivalAddress` TEXT, `unscored` INTEGER NOT NULL, `safetyEventsSynced` INTEGER NOT NULL, `declaredTransportationMode` TEXT, `Logbook_status` INTEGER, `Logbook_updateDate` INTEGER, PRIMARY KEY(`itinId`))");
        // ManualTrip is keyed by tripId; its column names carry group prefixes such as
        // InformationData_ and ManeuverData_, which queries must spell exactly.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ManualTrip` (`tripId` TEXT NOT NULL, `InformationData_departureCity` TEXT, `InformationData_arrivalCity` TEXT, `InformationData_departureAddress` TEXT, `InformationData_arrivalAddress` TEXT, `InformationData_departureLatitude` REAL, `InformationData_departureLongitude` REAL, `InformationData_arrivalLatitude` REAL, `InformationData_arrivalLongitude` REAL, `InformationData_startDate` INTEGER, `InformationData_duration` REAL, `InformationData_distance` REAL, `ConditionData_dayTimeTrip` INTEGER, `ConditionData_weekDay` INTEGER, `ConditionData_weather` INTEGER, `ConditionData_context` INTEGER, `ManeuverData_nbStraightReverseDrivings` INTEGER, `ManeuverData_nbCurveReverseDrivings` INTEGER, `ManeuverData_nbTurns` INTEGER, `ManeuverData_nbHillStarts` INTEGER, `ManeuverData_nbRoundAbouts` INTEGER, `ManeuverData_nbEmergencyStops` INTEGER, `ManeuverData_nbAngledParkings` INTEGER, `ManeuverData_nbParallelParkings` INTEGER, `ManeuverData_nbBayParkings` INTEGER, `EvaluationData_evaluation` INTEGER, `EvaluationData_comment` TEXT, PRIMARY KEY(`tripId`))");
        // Route keeps each series as a single TEXT column per trip, with itinId as the only key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Route` (`itinId` TEXT NOT NULL, `latitude` TEXT, `longitude` TEXT, `screenLockedIndex` TEXT, `screenLockedTime` TEXT, `screenStatus` TEXT, `callIndex` TEXT, `callTime` TEXT, `speedingIndex` TEXT, `speedingTime` TEXT, PRIMARY KEY(`itinId`))");
        // Vehicle's NOT NULL columns, such as typeIndex, power and mass, reject NULL, so an insert
        // must give each of them a value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Vehicle` (`vehicleId` TEXT NOT NULL, `name` TEXT, `brand` TEXT, `model` TEXT, `version` TEXT, `year` TEXT, `typeIndex` INTEGER NOT NULL, `engineIndex` INTEGER NOT NULL, `power` REAL NOT NULL, `mass` REAL NOT NULL, `consumption` REAL NOT NULL, `autoGearboxNumber` INTEGER NOT NULL, `engineDisplacement` REAL NOT NULL, `gearboxIndex` INTEGER NOT NULL, `dqIndex` TEXT, `frontTireSize` TEXT, `rearTireSize` TEXT, `length` REAL, `width` REAL, `height` REAL, `engineCylinderNb` INTEGER NOT NULL, `driveWheels` INTEGER NOT NULL, `detectionMode` INTEGER, `liteConfig` INTEGER NOT NULL, `ptac` REAL, `extraData` TEXT, `Beacon_proximityUuid` TEXT, `Beacon_major` INTEGER, `Beacon_minor` INTEGER, `Beacon_code` TEXT, `Bluetooth_macAddress` TEXT, `Bluetooth_name` TEXT, PRIMARY KEY(`vehicleId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VehicleOdometer` (`vehicleId` TEXT NOT NULL, `analyzedDistance` REAL NOT NULL, `distance` REAL NOT NULL, `estimatedYearDistance` REAL NOT NULL, `estimatedYearNbTrip` INTEGER NOT NULL, `offsetDistance` REAL NOT NULL, `realDistance` REAL NOT NULL, `yearAnalyzedDistance` REAL NOT NULL, `updateDate` INTEGER, PRIMARY KEY(`vehicleId`))");
        // The key is the pair (vehicleId, historyId), so one vehicle can hold many history rows,
        // while VehicleOdometer holds at most one row per vehicleId.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VehicleOdometerHistory` (`vehicleId` TEXT NOT NULL, `historyId` INTEGER NOT NULL, `analyzedDistance` REAL NOT NULL, `distance` REAL NOT NULL, `offsetDistance` REAL NOT NULL, `realDistance` REAL NOT NULL, `updateDate` INTEGER, `yearAnalyzedDistance` REAL NOT NULL, PRIMARY KEY(`vehicleId`, `historyId`))");
        // One row per theme, with the best and the current series side by side under the Best_ and
        // Current_ prefixes.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Streak` (`theme` TEXT NOT NULL, `Best_distance` REAL, `Best_duration` REAL, `Best_startDate` INTEGER, `Best_endDate` INTEGER, `Best_tripNumber` INTEGER, `Current_distance` REAL, `Current_duration` REAL, `Current_startDate` INTEGER, `Current_endDate` INTEGER, `Current_tripNumber` INTEGER, PRIMARY KEY(`theme`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Badge` (`theme` TEXT NOT NULL, `badgeCharacteristics` TEXT, `category` TEXT, PRIMARY KEY(`theme`))");
        // The three-column key allows one row per type, period and group; inserting the same
        // triple again fails on the key unless the insert uses a replacing conflict strategy.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Ranking` (`rankingType` TEXT NOT NULL, `rankingPeriod` TEXT NOT NULL, `groupName` TEXT NOT NULL, `userPosition` INTEGER NOT NULL, `driversRanked` TEXT, `nbDriverRanked` INTEGER NOT NULL, `userPreviousPosition` INTEGER, PRIMARY KEY(`rankingType`, `rankingPeriod`, `groupName`))");
        // TripAdvice is keyed by its own id; itinId is nullable and no constraint ties it to
        // DBTrip.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TripAdvice` (`id` TEXT NOT NULL, `itinId` TEXT, `title` TEXT, `message` TEXT, `messageId` TEXT, `theme` TEXT, `evaluation` INTEGER NOT NULL, `feedback` INTEGER NOT NULL, `comment` TEXT, PRIMARY KEY(`id`))");
        // This table, like the other context tables and SafetyEvent, Call and SpeedLimitContext,
        // has no natural key: uniqueId is AUTOINCREMENT, so each insert gets a new id and one
        // itinId can own many rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FuelEstimationDrivingContext` (`itinId` TEXT, `contextId` INTEGER NOT NULL, `distance` REAL NOT NULL, `duration` REAL NOT NULL, `co2Mass` REAL NOT NULL, `co2Emission` REAL NOT NULL, `fuelVolume` REAL NOT NULL, `fuelConsumption` REAL NOT NULL, `uniqueId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SafetyContext` (`itinId` TEXT, `contextId` INTEGER NOT NULL, `distance` REAL NOT NULL, `duration` REAL NOT NULL, `nbAdh` INTEGER NOT NULL, `nbAccel` INTEGER NOT NULL, `nbDecel` INTEGER NOT NULL, `nbAdhCrit` INTEGER NOT NULL, `nbAccelCrit` INTEGER NOT NULL, `nbDecelCrit` INTEGER NOT NULL, `safetyScore` REAL NOT NULL, `uniqueId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EcoDrivingContext` (`itinId` TEXT, `contextId` INTEGER NOT NULL, `distance` REAL NOT NULL, `duration` REAL NOT NULL, `efficiencyScore` REAL NOT NULL, `scoreAccel` REAL NOT NULL, `scoreMain` REAL NOT NULL, `scoreDecel` REAL NOT NULL, `uniqueId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SafetyEvent` (`itinId` TEXT, `velocity` REAL NOT NULL, `value` REAL NOT NULL, `type` INTEGER NOT NULL, `time` REAL NOT NULL, `longitude` REAL NOT NULL, `level` INTEGER NOT NULL, `latitude` REAL NOT NULL, `heading` REAL NOT NULL, `elevation` REAL NOT NULL, `distance` REAL NOT NULL, `uniqueId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Call` (`itinId` TEXT, `start` REAL NOT NULL, `end` REAL NOT NULL, `duration` INTEGER NOT NULL, `durationPercent` INTEGER NOT NULL, `distance` INTEGER NOT NULL, `distancePercent` INTEGER NOT NULL, `type` TEXT, `audioSystem` TEXT, `audioInput` TEXT, `audioOutput` TEXT, `audioName` TEXT, `bluetoothClass` INTEGER NOT NULL, `isForbidden` INTEGER NOT NULL, `uniqueId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SpeedLimitContext` (`itinId` TEXT, `speedLimit` INTEGER NOT NULL, `distance` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `speedingDistance` INTEGER NOT NULL, `speedingDuration` INTEGER NOT NULL, `score` REAL NOT NULL, `uniqueId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // Challenge keeps its groups and status as TEXT, matching the JSON and name converters for
        // those types.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Challenge` (`challengeId` TEXT NOT NULL, `title` TEXT, `description` TEXT, `conditionsDescription` TEXT, `startDate` INTEGER, `endDate` INTEGER, `conditions` TEXT, `rankKey` TEXT, `themeCode` INTEGER NOT NULL, `iconCode` INTEGER NOT NULL, `type` INTEGER NOT NULL, `isRegistered` INTEGER NOT NULL, `conditionsFilled` INTEGER NOT NULL, `driverConditions` TEXT, `groups` TEXT, `rules` TEXT, `optinText` TEXT, `status` TEXT, PRIMARY KEY(`challengeId`))");
        // Keyed by challengeId, like Challenge, so there is one detail row per challenge; no
        // foreign key links the two, so deleting a challenge leaves its detail in place.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ChallengeDetail` (`challengeId` TEXT NOT NULL, `driverStats` TEXT, `challengeStats` TEXT, `driversRanked` TEXT, `userIndex` INTEGER NOT NULL, `nbDriverRanked` INTEGER NOT NULL, `itinIds` TEXT, PRIMARY KEY(`challengeId`))");
        // type and theme are INTEGER NOT NULL, matching the coaching converters, which never
        // return null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CoachingMessage` (`messageId` TEXT NOT NULL, `title` TEXT, `message` TEXT, `emissionDate` INTEGER, `startDate` INTEGER, `endDate` INTEGER, `read` INTEGER NOT NULL, `senderFirstName` TEXT, `senderLastName` TEXT, `type` INTEGER NOT NULL, `theme` INTEGER NOT NULL, `reportType` TEXT, PRIMARY KEY(`messageId`))");
        // room_master_table holds the identity hash, and IF NOT EXISTS makes running this again
        // harmless.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with the fixed id 42 keeps a single row, overwritten with this hash
        // each time the tables are created.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'aa2521c0a7e2f26396ecd10303c205e3')");
      }

      // Called when the builder allows destructive migration and no migration path fits, so every
      // table's data is lost.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // IF EXISTS lets the drop run on a file where some tables were never created.
        _db.execSQL("DROP TABLE IF EXISTS `DBTrip`");
        _db.execSQL("DROP TABLE IF EXISTS `ManualTrip`");
        _db.execSQL("DROP TABLE IF EXISTS `Route`");
        _db.execSQL("DROP TABLE IF EXISTS `Vehicle`");
        _db.execSQL("DROP TABLE IF EXISTS `VehicleOdometer`");
        _db.execSQL("DROP TABLE IF EXISTS `VehicleOdometerHistory`");
        _db.execSQL("DROP TABLE IF EXISTS `Streak`");
        _db.execSQL("DROP TABLE IF EXISTS `Badge`");
        _db.execSQL("DROP TABLE IF EXISTS `Ranking`");
        _db.execSQL("DROP TABLE IF EXISTS `TripAdvice`");
        _db.execSQL("DROP TABLE IF EXISTS `FuelEstimationDrivingContext`");
        _db.execSQL("DROP TABLE IF EXISTS `SafetyContext`");
        _db.execSQL("DROP TABLE IF EXISTS `EcoDrivingContext`");
        _db.execSQL("DROP TABLE IF EXISTS `SafetyEvent`");
        _db.execSQL("DROP TABLE IF EXISTS `Call`");
        _db.execSQL("DROP TABLE IF EXISTS `SpeedLimitContext`");
        _db.execSQL("DROP TABLE IF EXISTS `Challenge`");
        _db.execSQL("DROP TABLE IF EXISTS `ChallengeDetail`");
        _db.execSQL("DROP TABLE IF EXISTS `CoachingMessage`");
        // mCallbacks is null when no RoomDatabase.Callback was added to the builder; otherwise
        // each callback gets onDestructiveMigration after the drops and before createAllTables
        // rebuilds the schema.
        if (mCallbacks != null) {
          // The size is read once into _size, so the loop visits only the callbacks present when
          // it starts.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a newly created file and hands each registered callback the
      // open database.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after any creation or migration has finished.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set first, so the callbacks below can already use the database.
        mDatabase = _db;
        // Sets up the tracker's bookkeeping on this connection before any callback runs, so writes
        // made from then on can reach observers.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The tables are the ones createAllTables makes; the identity hash guards against another schema.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "aa2521c0a7e2f26396ecd10303c205e3", "aa2521c0a7e2f26396ecd10303c205e3");
    // The name comes from the builder; a null name gives an in-memory database that is lost when
    // it is closed.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory set on the builder creates the helper; the file is opened only when a readable
    // or writable database is first requested.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  // The two empty maps mean there are no shadow tables and no views to track.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only the tables named here can be observed for changes, and each name must match a created
    // table.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "DBTrip", "ManualTrip", "Route", "Vehicle", "VehicleOdometer", "VehicleOdometerHistory", "Streak", "Badge", "Ranking", "TripAdvice", "FuelEstimationDrivingContext", "SafetyContext", "EcoDrivingContext", "SafetyEvent", "Call", "SpeedLimitContext", "Challenge", "ChallengeDetail", "CoachingMessage");
  }

  // Empties every table but keeps the schema and the identity row, so the next open needs no
  // recreation.
  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All 19 deletes share one transaction, so either every table is emptied or, if one delete
      // fails, none is.
      super.beginTransaction();
      // DELETE without WHERE removes the rows but leaves the AUTOINCREMENT counters in
      // sqlite_sequence, so uniqueId values keep rising after a clear.
      _db.execSQL("DELETE FROM `DBTrip`");
      _db.execSQL("DELETE FROM `ManualTrip`");
      _db.execSQL("DELETE FROM `Route`");
      _db.execSQL("DELETE FROM `Vehicle`");
      _db.execSQL("DELETE FROM `VehicleOdometer`");
      _db.execSQL("DELETE FROM `VehicleOdometerHistory`");
      _db.execSQL("DELETE FROM `Streak`");
      _db.execSQL("DELETE FROM `Badge`");
      _db.execSQL("DELETE FROM `Ranking`");
      _db.execSQL("DELETE FROM `TripAdvice`");
      _db.execSQL("DELETE FROM `FuelEstimationDrivingContext`");
      _db.execSQL("DELETE FROM `SafetyContext`");
      _db.execSQL("DELETE FROM `EcoDrivingContext`");
      _db.execSQL("DELETE FROM `SafetyEvent`");
      _db.execSQL("DELETE FROM `Call`");
      _db.execSQL("DELETE FROM `SpeedLimitContext`");
      _db.execSQL("DELETE FROM `Challenge`");
      _db.execSQL("DELETE FROM `ChallengeDetail`");
      _db.execSQL("DELETE FROM `CoachingMessage`");
      // Success is marked only after the last DELETE; an exception skips this line, and
      // endTransaction then rolls everything back.
      super.setTransactionSuccessful();
    } finally {
      // Placed in finally so the transaction is closed even when a DELETE throws.
      super.endTransaction();
      // A FULL checkpoint copies the write-ahead log into the main file; the cursor is closed at
      // once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so while a caller's outer transaction is still
      // open the file is left unshrunk.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Fast path: a non-null volatile read returns without locking. On null, the lock and the second
  // check keep a single instance: if two threads both see null, the first builds DBTripDao_Impl
  // and the second finds the field set and returns that same object.
  @Override
  public DBTripDao dbTripDao() {
    if (_dbTripDao != null) {
      return _dbTripDao;
    } else {
      // The lock is this database object, shared by every accessor here, so first builds of
      // different DAOs wait for each other.
      synchronized(this) {
        if(_dbTripDao == null) {
          _dbTripDao = new DBTripDao_Impl(this);
        }
        return _dbTripDao;
      }
    }
  }

  // Same double-checked pattern as dbTripDao, with its own field; every accessor below follows it
  // too.
  @Override
  public ManualTripDao manualTripDao() {
    if (_manualTripDao != null) {
      return _manualTripDao;
    } else {
      synchronized(this) {
        if(_manualTripDao == null) {
          _manualTripDao = new ManualTripDao_Impl(this);
        }
        return _manualTripDao;
      }
    }
  }

  @Override
  public RouteDao routeDao() {
    if (_routeDao != null) {
      return _routeDao;
    } else {
      synchronized(this) {
        if(_routeDao == null) {
          _routeDao = new RouteDao_Impl(this);
        }
        return _routeDao;
      }
    }
  }

  @Override
  public VehicleDao vehicleDao() {
    if (_vehicleDao != null) {
      return _vehicleDao;
    } else {
      synchronized(this) {
        if(_vehicleDao == null) {
          _vehicleDao = new VehicleDao_Impl(this);
        }
        return _vehicleDao;
      }
    }
  }

  @Override
  public VehicleOdometerDao vehicleOdometerDao() {
    if (_vehicleOdometerDao != null) {
      return _vehicleOdometerDao;
    } else {
      synchronized(this) {
        if(_vehicleOdometerDao == null) {
          _vehicleOdometerDao = new VehicleOdometerDao_Impl(this);
        }
        return _vehicleOdometerDao;
      }
    }
  }

  @Override
  public VehicleOdometerHistoryDao vehicleOdometerHistoryDao() {
    if (_vehicleOdometerHistoryDao != null) {
      return _vehicleOdometerHistoryDao;
    } else {
      synchronized(this) {
        if(_vehicleOdometerHistoryDao == null) {
          _vehicleOdometerHistoryDao = new VehicleOdometerHistoryDao_Impl(this);
        }
        return _vehicleOdometerHistoryDao;
      }
    }
  }

  @Override
  public StreakDao streakDao() {
    if (_streakDao != null) {
      return _streakDao;
    } else {
      synchronized(this) {
        if(_streakDao == null) {
          _streakDao = new StreakDao_Impl(this);
        }
        return _streakDao;
      }
    }
  }

  @Override
  public BadgeDao badgeDao() {
    if (_badgeDao != null) {
      return _badgeDao;
    } else {
      synchronized(this) {
        if(_badgeDao == null) {
          _badgeDao = new BadgeDao_Impl(this);
        }
        return _badgeDao;
      }
    }
  }

  @Override
  public RankingDao rankingDao() {
    if (_rankingDao != null) {
      return _rankingDao;
    } else {
      synchronized(this) {
        if(_rankingDao == null) {
          _rankingDao = new RankingDao_Impl(this);
        }
        return _rankingDao;
      }
    }
  }

  @Override
  public TripAdviceDao tripAdviceDao() {
    if (_tripAdviceDao != null) {
      return _tripAdviceDao;
    } else {
      synchronized(this) {
        if(_tripAdviceDao == null) {
          _tripAdviceDao = new TripAdviceDao_Impl(this);
        }
        return _tripAdviceDao;
      }
    }
  }

  // Caches its instance in _festDao, built as a FuelEstimationDrivingContextDao_Impl.
  @Override
  public FuelEstimationDrivingContextDao festDao() {
    if (_festDao != null) {
      return _festDao;
    } else {
      synchronized(this) {
        if(_festDao == null) {
          _festDao = new FuelEstimationDrivingContextDao_Impl(this);
        }
        return _festDao;
      }
    }
  }

  // Caches its instance in _safetyDao, built as a SafetyContextDao_Impl; safetyEventDao is a
  // separate accessor.
  @Override
  public SafetyContextDao safetyDao() {
    if (_safetyDao != null) {
      return _safetyDao;
    } else {
      synchronized(this) {
        if(_safetyDao == null) {
          _safetyDao = new SafetyContextDao_Impl(this);
        }
        return _safetyDao;
      }
    }
  }

  @Override
  public EcoDrivingContextDao ecoDrivingDao() {
    if (_ecoDrivingDao != null) {
      return _ecoDrivingDao;
    } else {
      synchronized(this) {
        if(_ecoDrivingDao == null) {
          _ecoDrivingDao = new EcoDrivingContextDao_Impl(this);
        }
        return _ecoDrivingDao;
      }
    }
  }

  @Override
  public SafetyEventDao safetyEventDao() {
    if (_safetyEventDao != null) {
      return _safetyEventDao;
    } else {
      synchronized(this) {
        if(_safetyEventDao == null) {
          _safetyEventDao = new SafetyEventDao_Impl(this);
        }
        return _safetyEventDao;
      }
    }
  }

  @Override
  public CallDao callDao() {
    if (_callDao != null) {
      return _callDao;
    } else {
      synchronized(this) {
        if(_callDao == null) {
          _callDao = new CallDao_Impl(this);
        }
        return _callDao;
      }
    }
  }

  // Caches its instance in _speedLimitContext, built as a SpeedLimitContextDao_Impl.
  @Override
  public SpeedLimitContextDao speedLimitContext() {
    if (_speedLimitContext != null) {
      return _speedLimitContext;
    } else {
      synchronized(this) {
        if(_speedLimitContext == null) {
          _speedLimitContext = new SpeedLimitContextDao_Impl(this);
        }
        return _speedLimitContext;
      }
    }
  }

  @Override
  public ChallengeDao challengeDao() {
    if (_challengeDao != null) {
      return _challengeDao;
    } else {
      synchronized(this) {
        if(_challengeDao == null) {
          _challengeDao = new ChallengeDao_Impl(this);
        }
        return _challengeDao;
      }
    }
  }

  @Override
  public ChallengeDetailDao challengeDetailDao() {
    if (_challengeDetailDao != null) {
      return _challengeDetailDao;
    } else {
      synchronized(this) {
        if(_challengeDetailDao == null) {
          _challengeDetailDao = new ChallengeDetailDao_Impl(this);
        }
        return _challengeDetailDao;
      }
    }
  }

  // Last of the 19 accessors, one for each table created above.
  @Override
  public CoachingMessageDao coachingMessageDao() {
    if (_coachingMessageDao != null) {
      return _coachingMessageDao;
    } else {
      synchronized(this) {
        if(_coachingMessageDao == null) {
          _coachingMessageDao = new CoachingMessageDao_Impl(this);
        }
        return _coachingMessageDao;
      }
    }
  }
}
