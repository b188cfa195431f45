package com.melnebex.drivekit.databaseutils.entity

/**
 * value is the string the server expects as the rankingType query value.
 */
enum class RankingType(val value: String) {
    SAFETY("safety"),
    ECO_DRIVING("ecoDriving"),
    DISTRACTION("distraction"),
    SPEEDING("speeding")
}
