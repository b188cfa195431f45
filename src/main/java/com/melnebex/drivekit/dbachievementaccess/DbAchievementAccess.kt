/*
 * A stateless object that reads and writes badges, rankings and streaks in the DriveKit database
 * through its query builders, insert and delete calls. Each method goes to the database on its
 * own, with no caching between calls.
 */
package com.melnebex.drivekit.dbachievementaccess

import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.databaseutils.Converters
import com.melnebex.drivekit.databaseutils.entity.Badge
import com.melnebex.drivekit.databaseutils.entity.Ranking
import com.melnebex.drivekit.databaseutils.entity.RankingType
import com.melnebex.drivekit.databaseutils.entity.Streak

/**
 * Badges, rankings and streaks in the database DriveKit holds at the time of each call.
 */
object DbAchievementAccess {
    /**
     * toMutableList returns a new list, so callers can edit the result without touching the list
     * the query returned.
     */
    fun findAllBadges(): MutableList<Badge> = DriveKit.driveKitDatabase.badgeQuery().noFilter().query().execute().toMutableList()
    /**
     * The whole list is handed to one insert call.
     */
    fun saveBadges(badges: List<Badge>) = DriveKit.driveKitDatabase.insert(badges)
    fun deleteAllBadges() = DriveKit.driveKitDatabase.deleteAllBadges()

    /**
     * The ranking type is compared in the form its column stores.
     */
    fun findRankingByTypeAndPeriodAndGroupName(rankingType: RankingType, rankingPeriod: String, groupName: String): Ranking? =
        DriveKit.driveKitDatabase.rankingQuery()
            .whereEqualTo("rankingType", Converters.rankingTypeToString(rankingType)!!)
            .and().whereEqualTo("rankingPeriod", rankingPeriod)
            .and().whereEqualTo("groupName", groupName)
            .queryOne().executeOne()

    /**
     * Saving a ranking with an existing type, period and group key goes to the same row as the
     * stored one.
     */
    fun saveRanking(ranking: Ranking) = DriveKit.driveKitDatabase.insert(ranking)

    /**
     * This returns the query result as it is, unlike findAllBadges, which copies it.
     */
    fun findAllStreaks(): List<Streak> = DriveKit.driveKitDatabase.streakQuery().noFilter().query().execute()
    fun saveStreaks(streaks: List<Streak>) = DriveKit.driveKitDatabase.insert(streaks)

    /**
     * This empties the three achievement tables in a fixed order: badges, then rankings, then
     * streaks. Each delete is a separate database call.
     */
    fun reset() {
        DriveKit.driveKitDatabase.deleteAllBadges()
        DriveKit.driveKitDatabase.deleteAllRankings()
        DriveKit.driveKitDatabase.deleteStreaks()
    }
}
