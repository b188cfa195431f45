/*
 * Callback giving the streaks along with how their sync went.
 */
package com.melnebex.drivekit.driverachievement

import com.melnebex.drivekit.databaseutils.entity.Streak

interface StreaksQueryListener {
    fun onResponse(streakSyncStatus: StreakSyncStatus, streaks: List<Streak>)
}
