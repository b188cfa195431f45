/*
 * Declares an internal class with no members, so it adds no state or behavior.
 */
package com.melnebex.drivekit.driverachievement.ranking

internal class RankingUtils {
}
