/*
 * Handles the reply to a badge synchronization request by turning the server's badge list into
 * stored badges and reporting the outcome to a BadgeSyncListener. The body is deserialized as a
 * list of BadgeResponse, and each entry is mapped through toBadge, which drops themes it does not
 * recognize. onResponse counts the passed levels already in the database before it replaces all
 * stored badges, so the reported number is the gain in passed levels. onErrorResponse only logs
 * and reports failure with a count of zero.
 */
package com.melnebex.drivekit.driverachievement.badge

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.Badge
import com.melnebex.drivekit.databaseutils.entity.BadgeCategory
import com.melnebex.drivekit.databaseutils.entity.BadgeCharacteristics
import com.melnebex.drivekit.databaseutils.entity.Level
import com.melnebex.drivekit.dbachievementaccess.DbAchievementAccess
import com.google.gson.reflect.TypeToken

/**
 * The TypeToken type tells RequestListener to deserialize the body as List<BadgeResponse>, which
 * is what onResponse casts to.
 */
internal class BadgeRequestListener(private val listener: com.melnebex.drivekit.driverachievement.BadgeSyncListener): RequestListener<Any>(object : TypeToken<List<BadgeResponse>>() {}.type) {
    companion object {
        private fun toBadge(response: BadgeResponse): Badge? {
            // Maps the theme key to a category; any key not listed gives null, and that badge is
            // then left out of the saved list.
            val badgeCategory = when (response.themeKey) {
                "badge_adherence_theme" -> BadgeCategory.SAFETY
                "badge_acceleration_theme" -> BadgeCategory.SAFETY
                "badge_braking_theme" -> BadgeCategory.SAFETY
                "badge_safety_theme" -> BadgeCategory.SAFETY
                "badge_efficiency_urban_theme" -> BadgeCategory.ECO_DRIVING
                "badge_efficiency_extra_urban_theme" -> BadgeCategory.ECO_DRIVING
                "badge_efficiency_expressway_theme" -> BadgeCategory.ECO_DRIVING
                "badge_phone_call_theme" -> BadgeCategory.CALL
                "badge_phone_distraction_theme" -> BadgeCategory.PHONE_DISTRACTION
                "badge_distance_beginer_theme" -> BadgeCategory.GENERIC
                "badge_distance_intermediate_theme" -> BadgeCategory.GENERIC
                "badge_distance_expert_theme" -> BadgeCategory.GENERIC
                "badge_urban_distance_theme" -> BadgeCategory.GENERIC
                "badge_extra_urban_distance_theme" -> BadgeCategory.GENERIC
                "badge_expressway_distance_theme" -> BadgeCategory.GENERIC
                "badge_range_short_theme" -> BadgeCategory.GENERIC
                "badge_range_average_theme" -> BadgeCategory.GENERIC
                "badge_range_long_theme" -> BadgeCategory.GENERIC
                "badge_rain_trip_theme" -> BadgeCategory.GENERIC
                "badge_night_trip_theme" -> BadgeCategory.GENERIC
                "badge_trip_number_theme" -> BadgeCategory.GENERIC
                else -> null
            }

            return if (badgeCategory != null) {
                val badgeCharacteristicsList = response.levels.map {
                    // The level's position in the list selects its Level. indexOf compares by
                    // data-class equality, so two levels with identical fields both get the index
                    // of the first one.
                    BadgeCharacteristics(Level.getEnum(response.levels.indexOf(it)),
                        it.nameKey,
                        it.iconKey,
                        it.defaultIconKey,
                        it.descriptionKey,
                        it.progressKey,
                        it.progressValue,
                        it.congratsKey,
                        it.threshold
                    )
                }
                Badge(response.themeKey, badgeCharacteristicsList, badgeCategory)
            } else {
                null
            }
        }
    }

    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Driver Achievement", "Failed to synchronize Badges " +
                "with status code : $httpStatusCode, errorType : $errorType and message : $message"
        )

        // A failed request always reports false with zero new achievements.
        listener.onSyncFinished(false,0)
    }

    override fun onResponse(response: Any?) {
        // The cast is unchecked and relies on the TypeToken given to the superclass.
        val syncedBadgesResponse = response as List<BadgeResponse>
        val badgeList = mutableListOf<Badge>()

        // This must run before deleteAllBadges. A level counts as passed when progressValue >=
        // threshold; for example, 5.0 against 5 counts and 4.9 does not.
        val previouslyPassedTargets = DbAchievementAccess.findAllBadges().flatMap {
            it.badgeCharacteristics
        }.count { it.progressValue >= it.threshold }

        syncedBadgesResponse.forEach {
            toBadge(it)?.let { badge ->
                badgeList.add(badge)
            }
        }

        var nbBadgeAchieved = 0

        // When no theme is recognized, the stored badges are kept and zero is reported.
        if(badgeList.isNotEmpty()) {

            DbAchievementAccess.deleteAllBadges()

            // For example, 4 passed levels stored before and 6 in the new list give 2.
            nbBadgeAchieved = badgeList.flatMap { it.badgeCharacteristics }.count { it.progressValue >= it.threshold } - previouslyPassedTargets


            // Save in DB
            DbAchievementAccess.saveBadges(badgeList)
        }

        // If fewer levels pass than before, for example 3 - 5 = -2, the reported count is clamped
        // to 0.
        listener.onSyncFinished(true, nbBadgeAchieved.coerceAtLeast(0))
    }

}
