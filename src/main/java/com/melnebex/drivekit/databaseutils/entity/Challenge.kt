/*
 * Room entity for one challenge, keyed by challengeId, with its texts, dates, conditions, groups
 * and status. Most fields are nullable, so a row can be stored even when the server omits them.
 * isRegistered is the only var, so registration can change on a stored instance without rebuilding
 * the row.
 */
package com.melnebex.drivekit.databaseutils.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable
import java.util.Date

/**
 * The Date, Map, List and enum columns each need a Room type converter.
 */
@Entity
data class Challenge(
        @PrimaryKey val challengeId: String,
        val title: String?,
        val description: String?,
        val conditionsDescription: String?,
        val startDate: Date?,
        val endDate: Date?,
        val conditions: Map<String, String>?,
        val rankKey: String?,
        val themeCode: Int,
        val iconCode: Int,
        val type: Int,
        var isRegistered: Boolean,
        val conditionsFilled: Boolean,
        val driverConditions: Map<String, String>?,
        val groups: List<Group>?,
        val rules: String?,
        val optinText: String?,
        val status: ChallengeStatus?
) : Serializable
