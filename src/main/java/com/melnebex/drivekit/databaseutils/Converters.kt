/*
 * Pairs of Room type converters, one writer and one reader for each stored type, used where a
 * column's Kotlin type is not a plain SQLite type. Simple enums go through name and valueOf, and
 * coded enums go through their own getValue and getEnum. Lists, maps, arrays and the trip's value
 * blocks go through one shared Gson, by way of toJson and fromJson. Each reader has to accept
 * exactly what its writer produced, so renaming an enum constant or a JSON field changes how rows
 * already on disk are read back.
 */
package com.melnebex.drivekit.databaseutils

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melnebex.drivekit.databaseutils.entity.AudioSystem
import com.melnebex.drivekit.databaseutils.entity.BadgeCategory
import com.melnebex.drivekit.databaseutils.entity.BadgeCharacteristics
import com.melnebex.drivekit.databaseutils.entity.BrakeWear
import com.melnebex.drivekit.databaseutils.entity.CallType
import com.melnebex.drivekit.databaseutils.entity.ChallengeDriverRanked
import com.melnebex.drivekit.databaseutils.entity.ChallengeDriverStats
import com.melnebex.drivekit.databaseutils.entity.ChallengeStats
import com.melnebex.drivekit.databaseutils.entity.ChallengeStatus
import com.melnebex.drivekit.databaseutils.entity.Context
import com.melnebex.drivekit.databaseutils.entity.DKCoachingTheme
import com.melnebex.drivekit.databaseutils.entity.DKCoachingType
import com.melnebex.drivekit.databaseutils.entity.DKReportType
import com.melnebex.drivekit.databaseutils.entity.DeclaredTransportationMode
import com.melnebex.drivekit.databaseutils.entity.DetectionMode
import com.melnebex.drivekit.databaseutils.entity.DriverDistraction
import com.melnebex.drivekit.databaseutils.entity.DriverRanked
import com.melnebex.drivekit.databaseutils.entity.EcoDriving
import com.melnebex.drivekit.databaseutils.entity.EvaluationData
import com.melnebex.drivekit.databaseutils.entity.FuelEstimation
import com.melnebex.drivekit.databaseutils.entity.Group
import com.melnebex.drivekit.databaseutils.entity.ManeuverData
import com.melnebex.drivekit.databaseutils.entity.Pollutants
import com.melnebex.drivekit.databaseutils.entity.RankingType
import com.melnebex.drivekit.databaseutils.entity.Safety
import com.melnebex.drivekit.databaseutils.entity.SpeedingStatistics
import com.melnebex.drivekit.databaseutils.entity.StreakTheme
import com.melnebex.drivekit.databaseutils.entity.TireWear
import com.melnebex.drivekit.databaseutils.entity.TripStatistics
import com.melnebex.drivekit.databaseutils.entity.Weather
import java.util.Date

/**
 * Column conversions of every table. Dates are stored as epoch milliseconds (WhereReference
 * writes Date values the same way), enums by name or by their code, lists, maps and the trip's
 * value blocks as Gson JSON. Every function gives null for null.
 */
object Converters {

    /**
     * Gson instances are thread-safe, so this single instance serves every converter, whatever
     * database thread calls it.
     */
    private val gson = Gson()

    /**
     * ?.let keeps null as SQL NULL rather than the JSON text null.
     */
    private fun toJson(value: Any?): String? = value?.let { gson.toJson(it) }

    /**
     * reified lets the anonymous TypeToken capture the full type at each call site, so List<Group>
     * comes back as Group objects rather than Gson's generic maps. A malformed string makes Gson
     * throw JsonSyntaxException.
     */
    private inline fun <reified T> fromJson(value: String?): T? =
            value?.let { gson.fromJson<T>(it, object : TypeToken<T>() {}.type) }

    /**
     * Stores epoch milliseconds: Date(0) is written as 0, and fromTimestamp(0) gives the same
     * instant back, so millisecond precision survives the round trip.
     */
    @TypeConverter @JvmStatic fun dateToTimestamp(date: Date?): Long? = date?.time
    @TypeConverter @JvmStatic fun fromTimestamp(value: Long?): Date? = value?.let { Date(it) }

    /**
     * The badge characteristics list is written as a JSON array of objects and read back with its
     * element type captured.
     */
    @TypeConverter @JvmStatic fun badgeCharacteristicsToString(value: List<BadgeCharacteristics>?): String? = toJson(value)
    @TypeConverter @JvmStatic fun stringToBadgeCharacteristics(value: String?): List<BadgeCharacteristics>? = fromJson(value)
    /**
     * Stored by constant name; the reader uses valueOf, which throws IllegalArgumentException for
     * a name no longer in the enum.
     */
    @TypeConverter @JvmStatic fun badgeCategoryToString(value: BadgeCategory?): String? = value?.name
    @TypeConverter @JvmStatic fun stringToBadgeCategory(value: String?): BadgeCategory? = value?.let { BadgeCategory.valueOf(it) }
    @TypeConverter @JvmStatic fun rankingTypeToString(value: RankingType?): String? = value?.name
    @TypeConverter @JvmStatic fun stringToRankingType(value: String?): RankingType? = value?.let { RankingType.valueOf(it) }
    @TypeConverter @JvmStatic fun driverRankedToString(value: List<DriverRanked>?): String? = toJson(value)
    @TypeConverter @JvmStatic fun stringToDriverRanked(value: String?): List<DriverRanked>? = fromJson(value)
    @TypeConverter @JvmStatic fun streakThemeToString(value: StreakTheme?): String? = value?.name
    /**
     * Read through StreakTheme.getEnum rather than valueOf, so that function decides what an
     * unknown name gives.
     */
    @TypeConverter @JvmStatic fun stringToStreakTheme(value: String?): StreakTheme? = value?.let { StreakTheme.getEnum(it) }

    /**
     * A map is written as a JSON object; for example, mapOf("a" to "1") becomes {"a":"1"}, and the
     * reader rebuilds it with the captured Map type.
     */
    @TypeConverter @JvmStatic fun mapToString(value: Map<String, String>?): String? = toJson(value)
    @TypeConverter @JvmStatic fun stringToMap(value: String?): Map<String, String>? = fromJson(value)
    @TypeConverter @JvmStatic fun groupToString(value: List<Group>?): String? = toJson(value)
    @TypeConverter @JvmStatic fun stringToGroup(value: String?): List<Group>? = fromJson(value)
    @TypeConverter @JvmStatic fun challengeStatusToString(value: ChallengeStatus?): String? = value?.name
    @TypeConverter @JvmStatic fun stringToChallengeStatus(value: String?): ChallengeStatus? = value?.let { ChallengeStatus.valueOf(it) }
    /**
     * Challenge and driver stats are single objects stored as JSON and read back as the exact
     * class captured by fromJson.
     */
    @TypeConverter @JvmStatic fun challengeDriverStatsToString(value: ChallengeDriverStats?): String? = toJson(value)
    @TypeConverter @JvmStatic fun stringToChallengeDriverStats(value: String?): ChallengeDriverStats? = fromJson(value)
    @TypeConverter @JvmStatic fun challengeStatsToString(value: ChallengeStats?): String? = toJson(value)
    @TypeConverter @JvmStatic fun stringToChallengeStats(value: String?): ChallengeStats? = fromJson(value)
    @TypeConverter @JvmStatic fun challengeDriverRankedToString(value: List<ChallengeDriverRanked>?): String? = toJson(value)
    @TypeConverter @JvmStatic fun stringToChallengeDriverRanked(value: String?): List<ChallengeDriverRanked>? = fromJson(value)
    /**
     * A list of strings becomes a JSON array such as ["x","y"]; an empty list is stored as [] and
     * reads back empty, while null stays NULL.
     */
    @TypeConverter @JvmStatic fun stringListToString(value: List<String>?): String? = toJson(value)
    @TypeConverter @JvmStatic fun stringToStringList(value: String?): List<String>? = fromJson(value)

    /** Bound with no null branch, so a null type is stored as MESSAGING's code. */
    @TypeConverter @JvmStatic fun coachingTypeToValue(value: DKCoachingType?): Int = DKCoachingType.getValue(value ?: DKCoachingType.MESSAGING)
    /**
     * Takes and returns a non-null Int, so reading this column never yields a null coaching type.
     */
    @TypeConverter @JvmStatic fun valueToCoachingType(value: Int): DKCoachingType = DKCoachingType.getEnum(value)
    /** Bound with no null branch, so a null theme is stored as GENERAL's code. */
    @TypeConverter @JvmStatic fun coachingThemeToValue(value: DKCoachingTheme?): Int = DKCoachingTheme.getValue(value ?: DKCoachingTheme.GENERAL)
    /**
     * Same non-null Int shape as valueToCoachingType, applied to the theme code.
     */
    @TypeConverter @JvmStatic fun valueToCoachingTheme(value: Int): DKCoachingTheme = DKCoachingTheme.getEnum(value)
    @TypeConverter @JvmStatic fun reportTypeToValue(value: DKReportType?): String? = value?.name
    /**
     * The report type is written by name but read through DKReportType.getEnum, which also
     * receives null because this reader has no null check.
     */
    @TypeConverter @JvmStatic fun valueToReportType(value: String?): DKReportType? = DKReportType.getEnum(value)

    /**
     * CallType and AudioSystem are also kept by name and read with valueOf, so the same renaming
     * rule applies.
     */
    @TypeConverter @JvmStatic fun callTypeToString(value: CallType?): String? = value?.name
    @TypeConverter @JvmStatic fun stringToCallType(value: String?): CallType? = value?.let { CallType.valueOf(it) }
    @TypeConverter @JvmStatic fun audioSystemToString(value: AudioSystem?): String? = value?.name
    @TypeConverter @JvmStatic fun stringToAudioSystem(value: String?): AudioSystem? = value?.let { AudioSystem.valueOf(it) }
    /**
     * Weather and Context are written as their codes, with null as NULL, but their readers always
     * return a non-null value from getEnum, even for a NULL column.
     */
    @TypeConverter @JvmStatic fun weatherToInt(value: Weather?): Int? = value?.let { Weather.getValue(it) }
    @TypeConverter @JvmStatic fun intToWeather(value: Int?): Weather = Weather.getEnum(value)
    @TypeConverter @JvmStatic fun contextToInt(value: Context?): Int? = value?.let { Context.getValue(it) }
    @TypeConverter @JvmStatic fun intToContext(value: Int?): Context = Context.getEnum(value)
    /**
     * Unlike the Weather reader, the detection mode reader keeps NULL as null and calls getEnum
     * only on an actual code.
     */
    @TypeConverter @JvmStatic fun detectionModeToValue(value: DetectionMode?): Int? = value?.let { DetectionMode.getValue(it) }
    @TypeConverter @JvmStatic fun valueToDetectionMode(value: Int?): DetectionMode? = value?.let { DetectionMode.getEnum(it) }

    /**
     * Primitive arrays become JSON number arrays; for example, doubleArrayOf(1.5, 2.0) is written
     * as [1.5,2.0], and fromJson reads it back into a DoubleArray.
     */
    @TypeConverter @JvmStatic fun doubleArrayToString(value: DoubleArray?): String? = toJson(value)
    @TypeConverter @JvmStatic fun stringToDoubleArray(value: String?): DoubleArray? = fromJson(value)
    @TypeConverter @JvmStatic fun intArrayToString(value: IntArray?): String? = toJson(value)
    @TypeConverter @JvmStatic fun stringToIntArray(value: String?): IntArray? = fromJson(value)

    /**
     * Each trip value block occupies one JSON text column; Gson leaves a field missing from older
     * JSON unset instead of failing the read.
     */
    @TypeConverter @JvmStatic fun tripStatisticsToString(value: TripStatistics?): String? = toJson(value)
    @TypeConverter @JvmStatic fun stringToTripStatistics(value: String?): TripStatistics? = fromJson(value)
    @TypeConverter @JvmStatic fun evaluationDataToString(value: EvaluationData?): String? = toJson(value)
    @TypeConverter @JvmStatic fun stringToEvaluationData(value: String?): EvaluationData? = fromJson(value)
    @TypeConverter @JvmStatic fun safetyToString(value: Safety?): String? = toJson(value)
    @TypeConverter @JvmStatic fun stringToSafety(value: String?): Safety? = fromJson(value)
    @TypeConverter @JvmStatic fun ecoDrivingToString(value: EcoDriving?): String? = toJson(value)
    @TypeConverter @JvmStatic fun stringToEcoDriving(value: String?): EcoDriving? = fromJson(value)
    @TypeConverter @JvmStatic fun fuelEstimationToString(value: FuelEstimation?): String? = toJson(value)
    @TypeConverter @JvmStatic fun stringToFuelEstimation(value: String?): FuelEstimation? = fromJson(value)
    @TypeConverter @JvmStatic fun maneuverDataToString(value: ManeuverData?): String? = toJson(value)
    @TypeConverter @JvmStatic fun stringToManeuverData(value: String?): ManeuverData? = fromJson(value)
    @TypeConverter @JvmStatic fun driverDistractionToString(value: DriverDistraction?): String? = toJson(value)
    @TypeConverter @JvmStatic fun stringToDriverDistraction(value: String?): DriverDistraction? = fromJson(value)
    @TypeConverter @JvmStatic fun speedingStatisticsToString(value: SpeedingStatistics?): String? = toJson(value)
    @TypeConverter @JvmStatic fun stringToSpeedingStatistics(value: String?): SpeedingStatistics? = fromJson(value)
    @TypeConverter @JvmStatic fun pollutantsToString(value: Pollutants?): String? = toJson(value)
    @TypeConverter @JvmStatic fun stringToPollutants(value: String?): Pollutants? = fromJson(value)
    @TypeConverter @JvmStatic fun tireWearToString(value: TireWear?): String? = toJson(value)
    @TypeConverter @JvmStatic fun stringToTireWear(value: String?): TireWear? = fromJson(value)
    @TypeConverter @JvmStatic fun brakeWearToString(value: BrakeWear?): String? = toJson(value)
    @TypeConverter @JvmStatic fun stringToBrakeWear(value: String?): BrakeWear? = fromJson(value)
    /**
     * The declared transportation mode is stored as a JSON value, like the trip blocks above.
     */
    @TypeConverter @JvmStatic fun declaredTransportationModeToString(value: DeclaredTransportationMode?): String? = toJson(value)
    @TypeConverter @JvmStatic fun stringToDeclaredTransportationMode(value: String?): DeclaredTransportationMode? = fromJson(value)
}
