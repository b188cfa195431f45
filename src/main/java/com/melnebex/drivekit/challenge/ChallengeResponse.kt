package com.melnebex.drivekit.challenge

import java.io.Serializable
import java.util.Date

/**
 * A challenge as the server lists it. status is the name of a ChallengeStatus constant.
 */
data class ChallengeResponse(
    val id: String,
    val title: String?,
    val description: String?,
    val conditionsDescription: String?,
    val startDate: Date?,
    val endDate: Date?,
    val conditions: Map<String, Any>,
    val rankKey: String?,
    val themeCode: Int,
    val iconCode: Int,
    val type: Int,
    val registered: Boolean,
    val conditionsFilled: Boolean,
    val driverConditions: Map<String, Any>,
    val groups: List<GroupResponse>,
    val rules: String?,
    val optinText: String?,
    val status: String
) : Serializable
