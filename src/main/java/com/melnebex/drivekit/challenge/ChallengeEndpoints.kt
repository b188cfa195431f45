/*
 * Builds the server URLs and per-challenge key strings used by the challenge requests. The list
 * URL is computed once from DriveKit.config.baseUrl, when the object is first used, while the
 * detail and join URLs read baseUrl again on every call.
 */
package com.melnebex.drivekit.challenge

import com.melnebex.drivekit.core.DriveKit

internal object ChallengeEndpoints {

    private val challengesUrl: String = DriveKit.config.baseUrl + "/v2/drivekit/driver/challenges"

    internal fun getChallengesUrl(): String {
        return challengesUrl
    }

    internal fun getChallengeDetailSyncKey(challengeId: String): String {
        return "drive-kit-challenge-detail-sync-$challengeId"
    }

    internal fun getJoinChallengeSyncKey(challengeId: String): String {
        return "drive-kit-join-challenge-$challengeId"
    }

    internal fun getChallengeDetailUrl(challengeId: String): String {
        return DriveKit.config.baseUrl + "/v2/drivekit/driver/challenges/$challengeId"
    }

    internal fun getJoinChallengeUrl(challengeId: String): String {
        return DriveKit.config.baseUrl + "/v2/drivekit/driver/challenges/$challengeId/join"
    }
}
