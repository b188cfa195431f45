/*
 * Handles the server reply for the challenge list, mirrors it into the local database and tells a
 * ChallengesCallback whether it worked. onResponse clears the stored list, then saves one
 * Challenge for each response entry whose status is known and not ARCHIVED. Archived entries also
 * have their cached ChallengeDetail removed. onErrorResponse only logs and reports false, leaving
 * stored challenges untouched.
 */
package com.melnebex.drivekit.challenge

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.Challenge
import com.melnebex.drivekit.databaseutils.entity.ChallengeDetail
import com.melnebex.drivekit.databaseutils.entity.ChallengeStatus
import com.melnebex.drivekit.databaseutils.entity.Group
import com.melnebex.drivekit.dbchallengeaccess.DbChallengeAccess
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

internal class ChallengesRequestListener(private val listener: ChallengesCallback) : RequestListener<Any>(
    object : TypeToken<List<ChallengeResponse>>() {}.type
) {

    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Challenge",
            "Failed to synchronize Challenges with status code : $httpStatusCode, errorType : $errorType and message : $message"
        )
        listener.onChallengesSynced(false)
    }

    override fun onResponse(o: Any?) {
        val challenges = o as List<ChallengeResponse>

        // The stored list is cleared first so that challenges missing from the reply, and archived
        // ones, do not remain. Only the detail records of archived challenges are deleted, so
        // detail for challenges that are simply missing from the reply stays.
        DbChallengeAccess.deleteChallengesList()
        DbChallengeAccess.saveChallenges(
            challenges.mapNotNull {
                // A status string that matches no ChallengeStatus constant leaves that challenge
                // out of the saved list.
                val status = ChallengeStatus.values().firstOrNull { s -> s.name == it.status }
                    ?: return@mapNotNull null
                // An archived challenge is not saved, and its detail record is deleted if one
                // exists; when there is no detail record, the delete is skipped.
                if (status == ChallengeStatus.ARCHIVED) {
                    val challengeDetailToDelete: ChallengeDetail? =
                        DbChallengeAccess.findChallengeDetailById(it.id)
                    if (challengeDetailToDelete != null) {
                        DbChallengeAccess.delete(challengeDetailToDelete)
                    }
                    return@mapNotNull null
                }

                // Condition and driver condition values are stored as JSON strings produced by
                // Gson, under the same keys as in the response, and a new Gson instance is created
                // for each entry.
                Challenge(
                    challengeId = it.id,
                    title = it.title,
                    description = it.description,
                    conditionsDescription = it.conditionsDescription,
                    startDate = it.startDate,
                    endDate = it.endDate,
                    conditions = it.conditions.map { entry ->
                        entry.key to Gson().toJson(entry.value)
                    }.toMap(),
                    rankKey = it.rankKey,
                    themeCode = it.themeCode,
                    iconCode = it.iconCode,
                    type = it.type,
                    isRegistered = it.registered,
                    conditionsFilled = it.conditionsFilled,
                    driverConditions = it.driverConditions.map { entry ->
                        entry.key to Gson().toJson(entry.value)
                    }.toMap(),
                    groups = it.groups.map { challengeGroup -> Group(challengeGroup.id, challengeGroup.label) },
                    rules = it.rules,
                    optinText = it.optinText,
                    status = status
                )
            }
        )

        listener.onChallengesSynced(true)
    }

}
