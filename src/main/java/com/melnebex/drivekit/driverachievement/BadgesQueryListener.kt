package com.melnebex.drivekit.driverachievement

import com.melnebex.drivekit.databaseutils.entity.Badge

/**
 * newAcquiredBadgesCount is the number of badge levels reached since the previous synchronization.
 */
interface BadgesQueryListener {
    fun onResponse(badgeSyncStatus: BadgeSyncStatus, badges: MutableList<Badge>, newAcquiredBadgesCount: Int)
}
